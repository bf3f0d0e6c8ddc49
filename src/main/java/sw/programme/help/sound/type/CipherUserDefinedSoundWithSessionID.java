/*
 * Fifteen user-defined sound slots, one per kind and session, plus Unknown at 0. Values run
 * session by session, so value = 15 + 3 × session + (kind value − 1); for GoodSound_2 that is 15 +
 * 6 + 1 = 22.
 */
package sw.programme.help.sound.type;

public enum CipherUserDefinedSoundWithSessionID {
    Unknown(0),
    ReaderSound_0(15),
    GoodSound_0(16),
    ErrorSound_0(17),
    ReaderSound_1(18),
    GoodSound_1(19),
    ErrorSound_1(20),
    ReaderSound_2(21),
    GoodSound_2(22),
    ErrorSound_2(23),
    ReaderSound_3(24),
    GoodSound_3(25),
    ErrorSound_3(26),
    ReaderSound_4(27),
    GoodSound_4(28),
    ErrorSound_4(29);

    /**
     * Slot value from 15 to 29, or 0 for Unknown.
     */
    private int mValue;

    CipherUserDefinedSoundWithSessionID(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }

    /**
     * Drops the session and returns the kind, reversing
     * CipherUserDefinedSound.getCipherUserDefinedSoundWithSessionID; Unknown maps to Unknown.
     */
    public CipherUserDefinedSound getCipherUserDefinedSound() {
        switch (this) {
            case ReaderSound_0:
            case ReaderSound_1:
            case ReaderSound_2:
            case ReaderSound_3:
            case ReaderSound_4:
                return CipherUserDefinedSound.ReaderSound;
            case GoodSound_0:
            case GoodSound_1:
            case GoodSound_2:
            case GoodSound_3:
            case GoodSound_4:
                return CipherUserDefinedSound.GoodSound;
            case ErrorSound_0:
            case ErrorSound_1:
            case ErrorSound_2:
            case ErrorSound_3:
            case ErrorSound_4:
                return CipherUserDefinedSound.ErrorSound;
            default:
                return CipherUserDefinedSound.Unknown;
        }
    }
}
