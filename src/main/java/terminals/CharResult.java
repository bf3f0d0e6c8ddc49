/*
 * Carries one boxed Character result together with a MultiChar flag.
 */
package terminals;

public class CharResult
{
	public boolean MultiChar;
	public Character Objective;
}
