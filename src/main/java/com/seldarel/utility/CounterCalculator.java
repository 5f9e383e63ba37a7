/*
 * Converts a message count into two kinds of resource IDs. It gives drawable IDs for a two-digit
 * counter display, and raw audio IDs that together make up the spoken sentence "you have N
 * message(s)". Numbers 0–19 each have their own clip. Larger numbers are spoken as a tens clip
 * followed by a unit clip, from the two digit lookup methods.
 */
package com.seldarel.utility;

import com.seldarel.answer_machine.R;

import java.util.LinkedList;

public class CounterCalculator {
	
	/**
	 * Returns the resource id of the image to be displayed for the decimal digit of the specified counter
	 */
	public static int getDecimalCounterValueFromCount(int counter) {
		// Counts of 100 or more give a tens value of 10 or higher, which getResourceID shows as
		// display00.
		return getResourceID(counter / 10);
	}
	
	/**
	 * Worked example: 37 % 10 = 7, which gives display07.
	 */
	public static int getUnitCounterValueFromCount(int counter) {
		return getResourceID(counter % 10);
	}
	
	/**
	 * Any value outside 0–9, including a negative one, falls to display00.
	 */
	public static int getResourceID(int number) {
		int retValue = 0;
		
		switch (number) {
		case 0:
			retValue = R.drawable.display00;
			break;

		case 1:
			retValue = R.drawable.display01;
			break;

		case 2:
			retValue = R.drawable.display02;
			break;

		case 3:
			retValue = R.drawable.display03;
			break;

		case 4:
			retValue = R.drawable.display04;
			break;

		case 5:
			retValue = R.drawable.display05;
			break;

		case 6:
			retValue = R.drawable.display06;
			break;

		case 7:
			retValue = R.drawable.display07;
			break;

		case 8:
			retValue = R.drawable.display08;
			break;

		case 9:
			retValue = R.drawable.display09;
			break;
		default:
			retValue = R.drawable.display00;
		}
		
		return retValue;
	}
	
	/**
	 * Worked example: a counter of 21 gives you_have, twenty, one, messages.
	 */
	public static LinkedList<Object> getMediaResourceListForGreetingsFromCounter(int counter) {
		LinkedList<Object> retValue = new LinkedList<Object>();
		
		retValue.add(Integer.valueOf(R.raw.you_have));
		
		LinkedList<Object> numbers = getRIDFromNumber(counter);
		
		// Moves the number clips across in order, which empties the numbers list.
		while (numbers.size() > 0 ) {
			retValue.add(numbers.get(0));
			numbers.remove(0);
		}
		
		// Counts of 0 and 1 both use the singular clip.
		if (counter > 1) {
			retValue.add(Integer.valueOf(R.raw.messages));
		}
		else {
			retValue.add(Integer.valueOf(R.raw.message));
		}
		
		return retValue;
	}

	/**
	 * Worked example: 40 gives only the forty clip, and 47 gives fourty then seven.
	 */
	public static LinkedList<Object> getRIDFromNumber(int number) {
		LinkedList<Object> retValue = new LinkedList<Object>();
		
		int sPoint = number % 10;		// Save the single digit point
		// From 100 upwards dPoint exceeds 9; getDecimalRIDFromNumber has no case for that and
		// returns 0.
		int dPoint = number / 10;		// save the decimal digit point
		
		switch (number) {
		case 0:
			retValue.add(Integer.valueOf(R.raw.zero));
			break;
			
		case 1:
			retValue.add(Integer.valueOf(R.raw.one));
			break;
			
		case 2:
			retValue.add(Integer.valueOf(R.raw.two));
			break;
			
		case 3:
			retValue.add(Integer.valueOf(R.raw.three));
			break;
			
		case 4:
			retValue.add(Integer.valueOf(R.raw.four));
			break;
			
		case 5:
			retValue.add(Integer.valueOf(R.raw.five));
			break;
			
		case 6:
			retValue.add(Integer.valueOf(R.raw.six));
			break;
			
		case 7:
			retValue.add(Integer.valueOf(R.raw.seven));
			break;
			
		case 8:
			retValue.add(Integer.valueOf(R.raw.eight));
			break;
			
		case 9:
			retValue.add(Integer.valueOf(R.raw.nine));
			break;
			
		case 10:
			retValue.add(Integer.valueOf(R.raw.ten));
			break;
			
		case 11:
			retValue.add(Integer.valueOf(R.raw.eleven));
			break;
			
		case 12:
			retValue.add(Integer.valueOf(R.raw.twelve));
			break;
			
		case 13:
			retValue.add(Integer.valueOf(R.raw.thirteen));
			break;
			
		case 14:
			retValue.add(Integer.valueOf(R.raw.fourteen));
			break;
			
		case 15:
			retValue.add(Integer.valueOf(R.raw.fifteen));
			break;
			
		case 16:
			retValue.add(Integer.valueOf(R.raw.sixteen));
			break;
			
		case 17:
			retValue.add(Integer.valueOf(R.raw.seventeen));
			break;
			
		case 18:
			retValue.add(Integer.valueOf(R.raw.eighteen));
			break;
			
		case 19:
			retValue.add(Integer.valueOf(R.raw.nineteen));
			break;
			
		default:
			int sPointRes, dPointRes;
			
			sPointRes = getUnitRIDFromNumber(sPoint);
			dPointRes = getDecimalRIDFromNumber(dPoint);
			
			// Round tens such as 30 are spoken with the tens clip alone.
			if (sPoint == 0) {
				retValue.add(Integer.valueOf(dPointRes));
			}
			else if (dPoint == 0) {
				retValue.add(Integer.valueOf(sPointRes));
				
			}
			else {
				retValue.add(Integer.valueOf(dPointRes));
				retValue.add(Integer.valueOf(sPointRes));
			}
		}
		
		return retValue;
	}
	
	/**
	 * Any value outside 0–9 gets the zero clip.
	 */
	public static int getUnitRIDFromNumber(int uNumber) {
		int retValue;
		
		switch (uNumber) {

		case 0:
			retValue = R.raw.zero;
			break;
			
		case 1:
			retValue = R.raw.one;
			break;
			
		case 2:
			retValue = R.raw.two;
			break;
			
		case 3:
			retValue = R.raw.three;
			break;
			
		case 4:
			retValue = R.raw.four;
			break;
			
		case 5:
			retValue = R.raw.five;
			break;
			
		case 6:
			retValue = R.raw.six;
			break;
			
		case 7:
			retValue = R.raw.seven;
			break;
			
		case 8:
			retValue = R.raw.eight;
			break;
			
		case 9:
			retValue = R.raw.nine;
			break;
			
		default:
			retValue = R.raw.zero;
		}

		return retValue;
	}
	
	/**
	 * A value of 1 maps to the ten clip. Values outside 0–9 leave retValue at 0 rather than a
	 * resource ID.
	 */
	public static int getDecimalRIDFromNumber(int dNumber) {
		int retValue = 0;
		
		switch (dNumber) {
		case 0:
			retValue = R.raw.zero;
			break;
			
		case 1:
			retValue = R.raw.ten;
			break;
			
		case 2:
			retValue = R.raw.twenty;
			break;
			
		case 3:
			retValue = R.raw.thirty;
			break;
			
		case 4:
			retValue = R.raw.fourty;
			break;
			
		case 5:
			retValue = R.raw.fifty;
			break;
			
		case 6:
			retValue = R.raw.sixty;
			break;
			
		case 7:
			retValue = R.raw.seventy;
			break;
			
		case 8:
			retValue = R.raw.eighty;
			break;
			
		case 9:
			retValue = R.raw.ninety;
			break;
		}
		
		return retValue;
	}
}
