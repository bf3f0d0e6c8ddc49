/*
 * A named, typed layout holding an ordered list of key redefinitions, which starts empty.
 */
package com.te.UI.keyboard;

import java.util.ArrayList;
import java.util.List;

public class KbdLayout
{
	public int Type;
	public String Name;
	public List<KbdRedefine> List;
	
	public KbdLayout()
	{
		List = new ArrayList<KbdRedefine>();
	}
}
