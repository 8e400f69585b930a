/*
 * Declares an empty class with no members.
 */
package com.lornebex.cgdjsong.others;

public class JSONParser {
}
