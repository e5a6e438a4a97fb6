/*
 * Holds integer identifiers for string resources, one public static final int per string name, so
 * other code can name a string by constant instead of by literal. The class keeps no state and has
 * no behaviour beyond these constants. Because each value is a compile-time constant, a caller
 * that reads one gets the number inlined into its own compiled code.
 */
package com.zalnora.toast;

public final class R$string {

    /**
     * The private constructor, together with the final class, means no instance or subclass can
     * exist, so members are only ever reached statically.
     */
    private R$string() {};

    /**
     * Field order does not follow value order: these two sit well above the abc_ block
     * numerically, so look values up by name, never by position.
     */
    public static final int search_menu_title=0x7f0e0120;
    public static final int status_bar_notification_info_overflow=0x7f0e014a;
    /**
     * From here to the toolbar entry the values run consecutively, each one greater than the
     * previous, from 0x7f0e000e to 0x7f0e0034, thirty-nine entries in all.
     */
    public static final int abc_action_bar_home_description=0x7f0e000e;
    public static final int abc_action_bar_up_description=0x7f0e000f;
    public static final int abc_action_menu_overflow_description=0x7f0e0010;
    public static final int abc_action_mode_done=0x7f0e0011;
    public static final int abc_activity_chooser_view_see_all=0x7f0e0012;
    public static final int abc_activitychooserview_choose_application=0x7f0e0013;
    public static final int abc_capital_off=0x7f0e0014;
    public static final int abc_capital_on=0x7f0e0015;
    public static final int abc_font_family_body_1_material=0x7f0e0016;
    public static final int abc_font_family_body_2_material=0x7f0e0017;
    public static final int abc_font_family_button_material=0x7f0e0018;
    public static final int abc_font_family_caption_material=0x7f0e0019;
    public static final int abc_font_family_display_1_material=0x7f0e001a;
    public static final int abc_font_family_display_2_material=0x7f0e001b;
    public static final int abc_font_family_display_3_material=0x7f0e001c;
    public static final int abc_font_family_display_4_material=0x7f0e001d;
    public static final int abc_font_family_headline_material=0x7f0e001e;
    public static final int abc_font_family_menu_material=0x7f0e001f;
    public static final int abc_font_family_subhead_material=0x7f0e0020;
    public static final int abc_font_family_title_material=0x7f0e0021;
    public static final int abc_menu_alt_shortcut_label=0x7f0e0022;
    public static final int abc_menu_ctrl_shortcut_label=0x7f0e0023;
    public static final int abc_menu_delete_shortcut_label=0x7f0e0024;
    public static final int abc_menu_enter_shortcut_label=0x7f0e0025;
    public static final int abc_menu_function_shortcut_label=0x7f0e0026;
    public static final int abc_menu_meta_shortcut_label=0x7f0e0027;
    public static final int abc_menu_shift_shortcut_label=0x7f0e0028;
    public static final int abc_menu_space_shortcut_label=0x7f0e0029;
    public static final int abc_menu_sym_shortcut_label=0x7f0e002a;
    public static final int abc_prepend_shortcut_label=0x7f0e002b;
    public static final int abc_search_hint=0x7f0e002c;
    public static final int abc_searchview_description_clear=0x7f0e002d;
    public static final int abc_searchview_description_query=0x7f0e002e;
    public static final int abc_searchview_description_search=0x7f0e002f;
    public static final int abc_searchview_description_submit=0x7f0e0030;
    public static final int abc_searchview_description_voice=0x7f0e0031;
    public static final int abc_shareactionprovider_share_with=0x7f0e0032;
    public static final int abc_shareactionprovider_share_with_application=0x7f0e0033;
    public static final int abc_toolbar_collapse_description=0x7f0e0034;
    /**
     * This value skips past the end of the abc_ block, so the numbers are not dense; still, every
     * name in this class has a distinct value.
     */
    public static final int app_name=0x7f0e0046;
}
