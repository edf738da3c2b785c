package com.drarezo.android.util;

/**
 * A menu item with a label, type, priority and callback name.
 */
public class MenuAction implements Comparable<MenuAction> {
	private String label;
	/**
	 * Name of the callback to run when the user selects this menu item.
	 */
	private String callbackName;
	private int type;
	private short priority;

	public MenuAction(String label, int type, short priority, String callbackName) {
		this.label = label;
		this.type = type;
		this.priority = priority;
		this.callbackName = callbackName;
	}
	
	/**
	 * Items with the same label compare equal, in step with equals. Otherwise the higher priority
	 * sorts after, and items of equal priority sort by label.
	 */
	public int compareTo(MenuAction menuAction) {
		return this == menuAction ? 
			Constants.COMPARE_EQUAL_TO : (
			menuAction == null ? 
			Constants.COMPARE_GREATER_THAN : (
			label.compareTo(menuAction.getLabel()) == 0 ?
			Constants.COMPARE_EQUAL_TO :
			(priority == menuAction.getPriority() ?
			label.compareTo(menuAction.getLabel()) :
			(priority > menuAction.getPriority() ? 
			Constants.COMPARE_GREATER_THAN : 
			Constants.COMPARE_LESS_THAN)))
		);
	}
	
	/**
	 * Equality looks only at the label; type, priority and callback name play no part.
	 */
	public boolean equals(Object o) {
		return this == o ? true : (
			o instanceof MenuAction ? 
			label.equals(((MenuAction)o).getLabel()) : false
		);
	}
	
	public String getCallbackName() {
		return callbackName;
	}
	
	public String getLabel() {
		return label;
	}
	
	public short getPriority() {
		return priority;
	}
	
	public int getType() {
		return type;
	}
	
	public String toString() {
		return priority+" - "+label;
	}
}
