// Stand-in for the Easemob chat SDK: the error a chat service call throws.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
