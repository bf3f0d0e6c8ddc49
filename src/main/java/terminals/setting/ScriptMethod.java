package terminals.setting;

public interface ScriptMethod {
    /**
     * Takes a key code and a modifier mask and returns a string array.
     */
    String[] InterfaceImplementation(int nKeyCode, int nModifierMask);
}
