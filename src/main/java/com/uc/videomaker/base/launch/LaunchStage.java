package com.uc.videomaker.base.launch;

/**
 * The startup milestones, in the order they happen.
 */
public enum LaunchStage {
    Application_onCreate,
    MainActivity_onCreate,
    MainActivity_onWindowFocusChanged,
    MainActivity_onDecorViewTransversal
}
