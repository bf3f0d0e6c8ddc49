package terminals.setting;

/**
 * @ClassName TEShortcutCmd
 * @Description Action a shortcut key (P1, P2, Volume Up, Volume Down) runs on the main screen.
 * The value is what the shortcut lists store, as a decimal string.
 */
public enum TEShortcutCmd {
    None(0),
    SwitchKeyboard(1),
    FullScreen(2),
    NextSession(3),
    Disconnect(4);

    private final int mValue;

    TEShortcutCmd(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Unmatched values give None.
     */
    public static TEShortcutCmd fromValue(int nValue) {
        for (TEShortcutCmd cmd : TEShortcutCmd.values()) {
            if (cmd.getValue() == nValue) {
                return cmd;
            }
        }
        return None;
    }
}
