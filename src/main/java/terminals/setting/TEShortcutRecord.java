package terminals.setting;

/**
 * @ClassName TEShortcutRecord
 * @Description One shortcut key slot of the common settings: 0 P1, 1 P2, 2 Volume Up, 3 Volume Down.
 */
public class TEShortcutRecord {
    public TEShortcutCmd Command = TEShortcutCmd.None;

    public TEShortcutRecord() {
    }

    public TEShortcutRecord(TEShortcutCmd command) {
        Command = command;
    }
}
