/*
 * A single no-argument action with no result and no checked exceptions.
 */
package com.fensatec;

public interface Task2 {

	void run();
}
