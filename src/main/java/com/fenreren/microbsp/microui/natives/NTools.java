/*
 * Helpers for the display natives: they build raw and external image paths and turn native error
 * codes into MicroUIException.
 */
package com.fenreren.microbsp.microui.natives;

import ej.annotation.Nullable;
import ej.microui.MicroUIException;

public class NTools {

	public static String getRawImagePath(String name){
		return name + NSystemDisplay.IMAGE_RAW_SUFFIX;
	}

	public static String getExternalImagePath(String path) {
		// Appends a NUL character, so "/a.png" (6 chars) becomes 7 chars.
		return path + '\0';
	}

	// Maps native error codes to MicroUI error codes; non-negative values are returned as is.
	public static final int checkError(int error, @Nullable String message){
		switch (error) {
		case NSystemDisplay.INVALID_TYPE: error =  MicroUIException.IMAGE_UNKNOWN_FORMAT;		break;
		case NSystemDisplay.OUT_OF_MEMORY:error =  MicroUIException.IMAGE_OUT_OF_MEMORY;		break;
		case NSystemDisplay.INVALID_FILE: error =  MicroUIException.RESOURCE_INVALID_FILE;		break;
		case NSystemDisplay.INVALID_PATH: error =  MicroUIException.RESOURCE_INVALID_PATH;		break;
		default:
			if(error>=0)return error;
		}

		// Both mapped and unmapped negative codes reach this point. For example, OUT_OF_MEMORY
		// (-2) becomes IMAGE_OUT_OF_MEMORY (-7), and the message, when given, is passed as the
		// detail.
		if(message==null)
			throw new MicroUIException(error);
		else
			throw new MicroUIException(error,message);
	}

}
