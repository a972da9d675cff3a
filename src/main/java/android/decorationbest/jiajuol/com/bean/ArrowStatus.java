/*
 * Three arrow states, whose ordinals run NONE 0, UP 1, DOWN 2.
 */
package android.decorationbest.jiajuol.com.bean;

public enum ArrowStatus {
	NONE,
	UP,
	DOWN,
}
