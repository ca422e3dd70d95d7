/*
 * Holds one global, mutable switch that stays false until some code sets it.
 */
package com.renreria.database;

public class DatabaseFlags {
	public static boolean enabled = false;
}
