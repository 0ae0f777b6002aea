/*
 * Holds integer identifiers for string resources, one static final int per resource name, in the
 * form the Android resource APIs take. The class keeps no state beyond these fields and cannot be
 * instantiated, so all access is static. Most fields are compile-time constants, which a
 * referencing class copies into its own bytecode. The two dialog_ad defaults are instead read from
 * this class at run time, after its static initializer has run.
 */
package tech.cytetec.dialog_ad;

public final class R$string {
   /**
    * Within a run, values grow by one per entry. For example, abc_action_bar_home_description is
    * 2131689472 and abc_action_bar_up_description is 2131689473. Each value must stay distinct
    * from every other field here, or two names would resolve to the same text.
    */
   public static final int abc_action_bar_home_description = 2131689472;
   public static final int abc_action_bar_up_description = 2131689473;
   public static final int abc_action_menu_overflow_description = 2131689474;
   public static final int abc_action_mode_done = 2131689475;
   public static final int abc_activity_chooser_view_see_all = 2131689476;
   public static final int abc_activitychooserview_choose_application = 2131689477;
   public static final int abc_capital_off = 2131689478;
   public static final int abc_capital_on = 2131689479;
   public static final int abc_font_family_body_1_material = 2131689480;
   public static final int abc_font_family_body_2_material = 2131689481;
   public static final int abc_font_family_button_material = 2131689482;
   public static final int abc_font_family_caption_material = 2131689483;
   public static final int abc_font_family_display_1_material = 2131689484;
   public static final int abc_font_family_display_2_material = 2131689485;
   public static final int abc_font_family_display_3_material = 2131689486;
   public static final int abc_font_family_display_4_material = 2131689487;
   public static final int abc_font_family_headline_material = 2131689488;
   public static final int abc_font_family_menu_material = 2131689489;
   public static final int abc_font_family_subhead_material = 2131689490;
   public static final int abc_font_family_title_material = 2131689491;
   public static final int abc_menu_alt_shortcut_label = 2131689492;
   public static final int abc_menu_ctrl_shortcut_label = 2131689493;
   public static final int abc_menu_delete_shortcut_label = 2131689494;
   public static final int abc_menu_enter_shortcut_label = 2131689495;
   public static final int abc_menu_function_shortcut_label = 2131689496;
   public static final int abc_menu_meta_shortcut_label = 2131689497;
   public static final int abc_menu_shift_shortcut_label = 2131689498;
   public static final int abc_menu_space_shortcut_label = 2131689499;
   public static final int abc_menu_sym_shortcut_label = 2131689500;
   public static final int abc_prepend_shortcut_label = 2131689501;
   public static final int abc_search_hint = 2131689502;
   public static final int abc_searchview_description_clear = 2131689503;
   public static final int abc_searchview_description_query = 2131689504;
   public static final int abc_searchview_description_search = 2131689505;
   public static final int abc_searchview_description_submit = 2131689506;
   public static final int abc_searchview_description_voice = 2131689507;
   public static final int abc_shareactionprovider_share_with = 2131689508;
   public static final int abc_shareactionprovider_share_with_application = 2131689509;
   public static final int abc_toolbar_collapse_description = 2131689510;
   /**
    * The numbering jumps here from 2131689510 to 2131689543. Values are therefore not contiguous
    * across the class, and an ID must never be computed by adding an offset to another one.
    */
   public static final int common_google_play_services_enable_button = 2131689543;
   public static final int common_google_play_services_enable_text = 2131689544;
   public static final int common_google_play_services_enable_title = 2131689545;
   public static final int common_google_play_services_install_button = 2131689546;
   public static final int common_google_play_services_install_text = 2131689547;
   public static final int common_google_play_services_install_title = 2131689548;
   public static final int common_google_play_services_notification_channel_name = 2131689549;
   public static final int common_google_play_services_notification_ticker = 2131689550;
   public static final int common_google_play_services_unknown_issue = 2131689551;
   public static final int common_google_play_services_unsupported_text = 2131689552;
   public static final int common_google_play_services_update_button = 2131689553;
   public static final int common_google_play_services_update_text = 2131689554;
   public static final int common_google_play_services_update_title = 2131689555;
   public static final int common_google_play_services_updating_text = 2131689556;
   public static final int common_google_play_services_wear_update_text = 2131689557;
   public static final int common_open_on_phone = 2131689558;
   public static final int common_signin_button_text = 2131689559;
   public static final int common_signin_button_text_long = 2131689560;
   // Assigned in the static initializer so they are not inlined as compile-time constants
   public static final int dialog_ad_default_negative;
   public static final int dialog_ad_default_positive;
   /**
    * Fields are not listed in numeric order. The dialog_ad IDs, 2131689563 and 2131689564, sit
    * between this value (2131689562) and the library_materialstyleddialogs entries that start at
    * 2131689580.
    */
   public static final int define_materialstyleddialogs = 2131689562;
   public static final int library_materialstyleddialogs_author = 2131689580;
   public static final int library_materialstyleddialogs_authorWebsite = 2131689581;
   public static final int library_materialstyleddialogs_isOpenSource = 2131689582;
   public static final int library_materialstyleddialogs_libraryDescription = 2131689583;
   public static final int library_materialstyleddialogs_libraryName = 2131689584;
   public static final int library_materialstyleddialogs_libraryWebsite = 2131689585;
   public static final int library_materialstyleddialogs_licenseId = 2131689586;
   public static final int library_materialstyleddialogs_repositoryLink = 2131689587;
   /**
    * These last two IDs continue after another gap, from 2131689587 to 2131689609. Entries are not
    * strictly sorted by name across the whole class, so a name lookup cannot be done with a binary
    * search.
    */
   public static final int search_menu_title = 2131689609;
   public static final int status_bar_notification_info_overflow = 2131689610;

   static {
      // Because callers read these two fields rather than copies of them, a new value here reaches
      // existing callers without recompiling them. The first read of either field also triggers
      // initialization of this class.
      dialog_ad_default_negative = 2131689563;
      dialog_ad_default_positive = 2131689564;
   }

   /**
    * The private constructor together with the final class leaves the class usable only as a
    * holder of static fields; nothing can create or extend it.
    */
   private R$string() {
        super();
    }
}
