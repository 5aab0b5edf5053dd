/*
 * Sends named analytics events through MobclickAgent from anywhere in the app. Each public method
 * maps to one fixed event key, except trackEvent, which forwards the caller's key, and
 * categoriesClick, which attaches the category name as a parameter. Every path ends in one of the
 * two private helpers at the bottom, and those helpers supply the context from AajaChatApplication
 * so callers need none. No state is kept, so the methods may be called in any order and any number
 * of times.
 */
package com.elverix.aajachat.common.analytics;

import com.umeng.analytics.MobclickAgent;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.bean.CategoryBean;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
  /**
   * Home screen events. BalanceView sends homeMission on a tap, but only when that view sits in
   * MainActivity.
   */
  public static void homeShow() {
    reportEvent("home_show");
  }

  public static void homeMission() {
    reportEvent("home_mission");
  }

  public static void homeActive() {
    reportEvent("home_active");
  }

  public static void homeNew() {
    reportEvent("home_new");
  }

  public static void homeUpdate() {
    reportEvent("home_update");
  }

  public static void searchShow() {
    reportEvent("search_show");
  }

  public static void searchResult() {
    reportEvent("search_result");
  }

  /**
   * Join pop-up events. Key spellings do not always follow the method names (joinPopNoTicket sends
   * "joinpop_noticket"), so match reports by key string. Changing a string makes later reports
   * arrive under a new event name.
   */
  public static void joinPopShow() {
    reportEvent("joinpop_show");
  }

  public static void joinPopHave() {
    reportEvent("joinpop_have");
  }

  public static void joinPopNo() {
    reportEvent("joinpop_no");
  }

  public static void joinPopNoTicket() {
    reportEvent("joinpop_noticket");
  }

  public static void joinPopNoShare() {
    reportEvent("joinpop_noshare");
  }

  public static void joinPopJoin() {
    reportEvent("joinpop_join");
  }

  public static void joinPopShare() {
    reportEvent("joinpop_share");
  }

  public static void joinPopShareHave() {
    reportEvent("joinpop_share_have");
  }

  public static void feedbackShow() {
    reportEvent("feedback_show");
  }

  public static void feedbackSuccess() {
    reportEvent("feedback_success");
  }

  public static void feedbackFailed() {
    reportEvent("feedback_failed");
  }

  public static void groupListMore() {
    reportEvent("grouplist_more");
  }

  public static void groupListClick() {
    reportEvent("grouplist_click");
  }

  /**
   * Mission events. Active, share and ad each have a base key plus "_get" and "_remind" variants.
   * For example, missionAd, missionAdGet and missionAdRemind send "mission_ad", "mission_ad_get"
   * and "mission_ad_remind".
   */
  public static void missionShow() {
    reportEvent("mission_show");
  }

  public static void missionActive() {
    reportEvent("mission_active");
  }

  public static void missionActiveGet() {
    reportEvent("mission_active_get");
  }

  public static void missionActiveRemind() {
    reportEvent("mission_active_remind");
  }

  public static void missionShare() {
    reportEvent("mission_share");
  }

  public static void missionShareGet() {
    reportEvent("mission_share_get");
  }

  public static void missionShareRemind() {
    reportEvent("mission_share_remind");
  }

  public static void missionAd() {
    reportEvent("mission_ad");
  }

  public static void missionAdGet() {
    reportEvent("mission_ad_get");
  }

  public static void missionAdRemind() {
    reportEvent("mission_ad_remind");
  }

  public static void missionLogin() {
    reportEvent("mission_login");
  }

  public static void missionProfile() {
    reportEvent("mission_profile");
  }

  public static void missionLock() {
    reportEvent("mission_lock");
  }

  public static void missionHistatus() {
    reportEvent("mission_histatus");
  }

  public static void missionGetHistatus() {
    reportEvent("mission_gethistatus");
  }

  public static void missionGame() {
    reportEvent("mission_game");
  }

  public static void missionGetAajaFrenz() {
    reportEvent("mission_getaajafrenz");
  }

  public static void missionPay() {
    reportEvent("mission_pay");
  }

  public static void categoriesShow() {
    reportEvent("categories_show");
  }

  /**
   * Forwards the key unchanged, with no check against the fixed keys above, so a null or
   * misspelled key is passed on as given.
   */
  public static void trackEvent(String eventKey) {
    reportEvent(eventKey);
  }

  /**
   * Reads catName straight away, so a null categoryBean throws NullPointerException here. A fresh
   * map holds the single "category_name" entry for this call.
   */
  public static void categoriesClick(CategoryBean categoryBean) {
    Map<String, String> params = new HashMap<>();
    params.put("category_name", categoryBean.catName);
    reportEventWithParams("categories_click", params);
  }

  /**
   * Login flow events for the general login path; the chat tab has its own set further down with
   * "chat_" keys.
   */
  public static void loginShow() {
    reportEvent("login_show");
  }

  public static void loginText() {
    reportEvent("login_text");
  }

  public static void loginStep1() {
    reportEvent("login_step1");
  }

  public static void loginStep2() {
    reportEvent("login_step2");
  }

  public static void loginStep2Done() {
    reportEvent("login_step2_done");
  }

  public static void centerShow() {
    reportEvent("center_show");
  }

  public static void centerProfile() {
    reportEvent("center_profile");
  }

  public static void centerMyGroup() {
    reportEvent("center_mygroup");
  }

  public static void centerCountry() {
    reportEvent("center_country");
  }

  public static void centerLanguage() {
    reportEvent("center_language");
  }

  public static void centerSetting() {
    reportEvent("center_setting");
  }

  public static void centerWhatsapp() {
    reportEvent("center_whatsapp");
  }

  public static void chatPopShow() {
    reportEvent("chatpop_show");
  }

  public static void chatPopJoin() {
    reportEvent("chatpop_join");
  }

  public static void chatPopShare() {
    reportEvent("chatpop_share");
  }

  public static void chatPopJoinSuccess() {
    reportEvent("chatpop_joinsuccess");
  }

  public static void chatTab() {
    reportEvent("chat_tab");
  }

  public static void chatListClick() {
    reportEvent("chatlist_click");
  }

  /**
   * These chat-tab login steps mirror loginText, loginStep1, loginStep2 and loginStep2Done but use
   * their own keys, so the two flows are counted separately. loginError below has no chat variant.
   */
  public static void chatLogin() {
    reportEvent("chat_login");
  }

  public static void chatLoginText() {
    reportEvent("chat_logintext");
  }

  public static void chatLoginStep1() {
    reportEvent("chat_loginstep1");
  }

  public static void chatLoginStep2() {
    reportEvent("chat_loginstep2");
  }

  public static void chatLoginStep2d() {
    reportEvent("chat_loginstep2d");
  }

  public static void loginError() {
    reportEvent("login_error");
  }

  /**
   * Every fixed-key method ends here, and the application context is used, so no Activity or View
   * context is needed.
   */
  private static void reportEvent(String eventKey) {
    MobclickAgent.onEvent(AajaChatApplication.getAppContext(), eventKey);
  }

  /**
   * The params map goes to MobclickAgent as handed in; categoriesClick is the only caller in this
   * class.
   */
  private static void reportEventWithParams(
      String eventKey, Map<String, String> params) {
    MobclickAgent.onEvent(AajaChatApplication.getAppContext(), eventKey, params);
  }
}
