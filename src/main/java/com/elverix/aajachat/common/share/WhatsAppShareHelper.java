package com.elverix.aajachat.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.uc.videomaker.base.file.FileUriProvider;
import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.framework.utils.app.PackageUtils;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shares an invite (a share image plus text) to WhatsApp. Type 0 is a normal and type 1 an adult
 * invite. The image is the one of its type bundled in the assets, copied to share/normal_default or
 * share/adult_default; without one the text is shared alone.
 */
public class WhatsAppShareHelper {
    private static final String WHATSAPP = "com.whatsapp";
    private static final String[] TYPE_NAMES = {"normal", "adult"};

    public static void shareByType(Context context, int type) {
        String text = context.getString(R.string.share_app_text, getStoreLink(context));
        share(context, type, text);
    }

    public static void shareGroupBean(Context context, GroupBean groupBean) {
        // WhatsApp groups share their invite link (link 3, else link 1); in-app groups the app.
        String link = TextUtils.isEmpty(groupBean.mInviteLink3) ? groupBean.mInviteLink1 : groupBean.mInviteLink3;
        if (groupBean.mIsOfficial == 1 || groupBean.mChatType == 2 || TextUtils.isEmpty(link)) {
            link = getStoreLink(context);
        }
        share(context, groupBean.mIsAdult == 1 ? 1 : 0,
                context.getString(R.string.share_group_text, groupBean.mGroupName, link));
    }

    /**
     * Copies the bundled images (assets share/normal/ and share/adult/) that are not yet in the
     * default share directories.
     */
    public static void copyBundledShareAssets() {
        ThreadUtils.post(1, new Runnable() {
            @Override
            public void run() {
                AssetManager assets = AajaChatApplication.getAppContext().getAssets();
                for (int type = 0; type < TYPE_NAMES.length; type++) {
                    try {
                        String dir = "share/" + TYPE_NAMES[type];
                        String[] names = assets.list(dir);
                        for (int i = 0; names != null && i < names.length; i++) {
                            File target = new File(getDefaultDir(type), names[i]);
                            if (!target.exists()) {
                                save(assets.open(dir + "/" + names[i]), target);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Would fetch newer share images into share/normal and share/adult, but nothing in the app names
     * where share media come from, so no address is made up: the bundled images (copied by
     * copyBundledShareAssets) are shared.
     */
    public static void scheduleMediaDownload() {
    }

    private static void share(Context context, int type, String text) {
        if (!PackageUtils.isAppInstalled(context, WHATSAPP)) {
            ToastManager.showShortRes(context, R.string.whatsapp_not_install);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WHATSAPP);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        File image = findImage(type);
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileUriProvider.getUriForFile(context, image));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File findImage(int type) {
        File[] bundled = new File(getDefaultDir(type)).listFiles();
        return bundled != null && bundled.length > 0 ? bundled[0] : null;
    }

    private static String getDefaultDir(int type) {
        return type == 1 ? PathConfig.getAdultDefaultDir() : PathConfig.getNormalDefaultDir();
    }

    private static String getStoreLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    private static void save(InputStream in, File target) throws Exception {
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
