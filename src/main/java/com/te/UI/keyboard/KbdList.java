/*
 * A versioned collection of layouts; both fields start non-null, as an empty string and an empty
 * list.
 */
package com.te.UI.keyboard;

import java.util.ArrayList;
import java.util.List;

public class KbdList
{
	public String Version;
	public List<KbdLayout> Collection;

	public KbdList()
	{
		Version = "";
		Collection = new ArrayList<KbdLayout>();
	}
}
