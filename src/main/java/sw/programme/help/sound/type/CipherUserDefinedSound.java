/*
 * Kinds of user-defined sound; getCipherUserDefinedSoundWithSessionID combines a kind with a
 * session number from 0 to 4 into one of the fifteen slots of CipherUserDefinedSoundWithSessionID.
 * Unknown is the fallback when there is no kind.
 */
package sw.programme.help.sound.type;

public enum CipherUserDefinedSound {
    Unknown(0),
    ReaderSound(1),
    GoodSound(2),
    ErrorSound(3);

    private int mValue;

    CipherUserDefinedSound(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }

    /**
     * Any kind paired with a session outside 0 to 4 returns Unknown. The inner default has no
     * return, so control falls into the next kind's case, where the same session again matches
     * nothing, until the outer default. Example: ReaderSound with session 7 passes through the
     * GoodSound and ErrorSound switches and returns Unknown.
     */
    public CipherUserDefinedSoundWithSessionID getCipherUserDefinedSoundWithSessionID(int sessionID) {
        switch (this) {
            case ReaderSound:
                switch (sessionID) {
                    case 0:
                        return CipherUserDefinedSoundWithSessionID.ReaderSound_0;
                    case 1:
                        return CipherUserDefinedSoundWithSessionID.ReaderSound_1;
                    case 2:
                        return CipherUserDefinedSoundWithSessionID.ReaderSound_2;
                    case 3:
                        return CipherUserDefinedSoundWithSessionID.ReaderSound_3;
                    case 4:
                        return CipherUserDefinedSoundWithSessionID.ReaderSound_4;
                    // Falls through to the GoodSound case with the same unmatched session, so no
                    // inner case there fires.
                    default:
                }
            case GoodSound:
                switch (sessionID) {
                    case 0:
                        return CipherUserDefinedSoundWithSessionID.GoodSound_0;
                    case 1:
                        return CipherUserDefinedSoundWithSessionID.GoodSound_1;
                    case 2:
                        return CipherUserDefinedSoundWithSessionID.GoodSound_2;
                    case 3:
                        return CipherUserDefinedSoundWithSessionID.GoodSound_3;
                    case 4:
                        return CipherUserDefinedSoundWithSessionID.GoodSound_4;
                    default:
                }
            case ErrorSound:
                switch (sessionID) {
                    case 0:
                        return CipherUserDefinedSoundWithSessionID.ErrorSound_0;
                    case 1:
                        return CipherUserDefinedSoundWithSessionID.ErrorSound_1;
                    case 2:
                        return CipherUserDefinedSoundWithSessionID.ErrorSound_2;
                    case 3:
                        return CipherUserDefinedSoundWithSessionID.ErrorSound_3;
                    case 4:
                        return CipherUserDefinedSoundWithSessionID.ErrorSound_4;
                    default:
                }
            // Reached directly for the Unknown kind and by fall-through for any out-of-range
            // session.
            default:
                return CipherUserDefinedSoundWithSessionID.Unknown;
        }
    }
}
