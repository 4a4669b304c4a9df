/*
 * Declares an empty class with no fields or methods.
 */
package com.velnonex.yankuru.routinework.database;

public class DatabaseUpdateConfig {

}
