/*
 * Holds a single string field, typeCode, which other classes in this package can read or change
 * and which starts as "01".
 */
package com.lanlevo.heartbeats;

public class Jishi {
	
	String typeCode = "01";

}
