/*
 * Holds a fixed set of named int constants in the nested Ids class, read statically, so no
 * instance of either class is needed.
 */
package org.galvodex.autoinstaller;

/**
 * Marked final so it cannot be subclassed; it has no members of its own besides Ids.
 */
public final class ResourceIds {

    /**
     * Every field here is a static final int set from a literal, so Java inlines the value
     * wherever it is read, and callers must be recompiled if a value changes.
     */
    public static final class Ids {
        public static final int acc_auto_install_service_description=0x7f08004a;
        public static final int acc_auto_install_service_name=0x7f08004b;
        public static final int action_settings=0x7f08004d;
        public static final int app_auto_install_button=0x7f08004e;
        /**
         * Values do not rise with field order: this one is lower than the fields above it, so code
         * must look constants up by name, never by position or by offset from another. Every value
         * in Ids is distinct.
         */
        public static final int app_auto_install_confirm=0x7f08003e;
        public static final int app_auto_install_done=0x7f08003f;
        public static final int app_auto_install_done_miui=0x7f080040;
        public static final int app_auto_install_finish_miui=0x7f080041;
        public static final int app_auto_install_force_turn_off_desc=0x7f08004f;
        public static final int app_auto_install_force_turn_off_title=0x7f080050;
        public static final int app_auto_install_hint=0x7f080051;
        public static final int app_auto_install_install=0x7f080042;
        public static final int app_auto_install_lenovo_install_success=0x7f080043;
        public static final int app_auto_install_lenovo_install_success_button=0x7f080044;
        public static final int app_auto_install_lenovo_le_install_success=0x7f080045;
        public static final int app_auto_install_lenovo_no_perm=0x7f080046;
        public static final int app_auto_install_lenovo_pass_le_security=0x7f080047;
        public static final int app_auto_install_lenovo_perm=0x7f080048;
        public static final int app_auto_install_next=0x7f080049;
        public static final int app_auto_install_setting_button=0x7f080052;
        public static final int app_auto_install_setting_desc=0x7f080053;
        public static final int app_auto_install_setting_title=0x7f080054;
        public static final int app_auto_install_steps=0x7f080055;
        public static final int app_auto_install_tips=0x7f080056;
        public static final int app_auto_install_title=0x7f080057;
        public static final int app_name=0x7f080058;
        public static final int hello_world=0x7f080065;
    }
}
