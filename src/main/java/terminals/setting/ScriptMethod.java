package terminals.setting;

public interface ScriptMethod {
    /**
     * Takes a function ID and a count and returns a string array.
     */
    String[] InterfaceImplementation(int nFunctionID, int nCount);
}
