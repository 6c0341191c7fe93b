/* Stand-in for the host platform's direction in which a floating form opens from its target control. */
package kd.bos.form;

public enum FloatingDirection {
	BottomCenter
}
