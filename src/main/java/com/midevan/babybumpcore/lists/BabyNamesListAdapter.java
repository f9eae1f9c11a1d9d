/*
 * Declares the BabyNamesListAdapter class, which has no fields or methods.
 */
package com.midevan.babybumpcore.lists;

public class BabyNamesListAdapter
{
	
}
