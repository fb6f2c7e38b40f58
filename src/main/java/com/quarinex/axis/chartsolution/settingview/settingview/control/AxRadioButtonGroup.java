/*
 * Holds radio buttons in the order they were added and makes one chosen and the rest unchosen on
 * each selection, recording the chosen position.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import java.util.ArrayList;

public class AxRadioButtonGroup {
	/**
	 * Positions in this list are the indexes used by selectIndex and selectedIndex.
	 */
	ArrayList<AxRadioButton> radioButtons = new ArrayList<AxRadioButton>();
	int id = -1;
	/**
	 * Stays -1 until a listed button is selected. If a button not in the list is passed, every
	 * button is cleared and the old index is kept.
	 */
	int selectedIndex = -1;
	
	public void selectButton(AxRadioButton selectBtn){
		int nCount = radioButtons.size();
		for(int i = 0; i < nCount; i++){
			AxRadioButton btn = radioButtons.get(i);
			if(btn.equals(selectBtn)){
				btn.setChosen(true);
				selectedIndex = i;
			}
			else
				btn.setChosen(false);
		}
	}
	
	public void setID(int setID){
		id = setID;
	}
	public int getID(){
		return id;
	}
	
	public void addRadioButton(AxRadioButton button){
		radioButtons.add(button);
	}
	
	public void selectIndex(int index){
		// ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to size - 1.
		AxRadioButton button = radioButtons.get(index);
		selectButton(button);
	}
	
	/**
	 * Returns the first button whose title matches, or null if none does.
	 */
	public AxRadioButton findButtonWithTitle(String title){

		for (AxRadioButton o : radioButtons) {
			if (o.getTitleText().equals(title))
				return o;
		}
		
		return null;
	}
	
	/**
	 * Reads each button's own chosen flag rather than selectedIndex, and returns the first one
	 * found or null.
	 */
	public AxRadioButton selectButton(){
		for (AxRadioButton o : radioButtons) {
			if (o.getChosen() == true)
				return o;
		}
		return null;
		
	}
	
	public int selectedIndex(){
		return selectedIndex;
	}
}
