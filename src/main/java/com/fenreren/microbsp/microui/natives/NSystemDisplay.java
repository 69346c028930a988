/*
 * Declares the native display functions that the MicroUI layer calls, together with the status
 * codes they report. Graphics contexts, images and fonts are passed to these functions as byte
 * arrays. The negative constants are error codes. NTools.checkError maps four of them to
 * MicroUIException codes and returns non-negative values unchanged.
 */
package com.fenreren.microbsp.microui.natives;

import com.fenreren.vm.support.io.MemoryInputStream;

import ej.annotation.Nullable;

public class NSystemDisplay {

	//Cannot instantiate
	private NSystemDisplay(){}

	/**
	 * Only INVALID_TYPE, OUT_OF_MEMORY, INVALID_FILE and INVALID_PATH have a mapping in
	 * NTools.checkError. Any other negative code is thrown with its own value, so FILE_CLOSED (-6)
	 * becomes the code that MicroUIException names RESOURCE_CLOSED.
	 */
	public static final int NO_ERROR = 0;
	public static final int INVALID_TYPE = -1;
	public static final int OUT_OF_MEMORY = -2;
	public static final int INVALID_FILE = -3;
	public static final int INVALID_PATH = -4;
	public static final int FILE_CLOSED = -6;
	public static final int NOK = -9;

	public static final int DEFAULT_FORMAT = -1;


	public static native int initAndGetNextGraphicsContextId(byte[] graphicsContextTable, int index, char[] ptr);

	public static native int setTraceGroupID(int gcId, int size);

	public static native int getNbBitsPerPixel();

	public static native boolean isColor();

	public static native int getNumberOfColors();

	public static native boolean isDoubleBuffered();

	public static native boolean hasBacklight();

	public static native void setContrast(int value);

	public static native int getContrast();

	public static native void setBacklight(int value);

	public static native int getBacklight();

	public static native int openOffScreen(int width, int height,byte[] graphicsContext);

	public static native void closeOffScreen(byte[] graphicsContext);

	public static native void flushScreen(byte[] graphicsContext, boolean sync);

	public static native void waitFlush(byte[] graphicsContext);

	/**
	 * The package defaults to non-null, so clip is the only parameter of drawChars that may be
	 * null.
	 */
	public static native int drawChars(byte[] graphicsContext, byte[] font,int x, int y, char[] chars, int offset, int length, int color, @Nullable int[]clip);

	public static native boolean isTransparent(byte[] image);

	public static native int readPixel(byte[] image,int x,int y);
	public static native void getARGB(byte[] image,int[] argb,int n,int offset,int x,int y, int width, int height);

	public static native int getDisplayColor(int color);

	public static native void resetClip(byte[] graphicsContext);
	public static native void setClip(byte[] graphicsContext, int x, int y, int width, int height);
	public static native void setSubClip(byte[] graphicsContext, int x, int y, int width, int height);

	public static native void setForegroundColor(byte[] graphicsContext,int color);
	public static native void setBackgroundColor(byte[] graphicsContext,int color, boolean forceRedraw);

	public static native void setEllipsis(byte[] graphicsContext,int color);


	public static native int loadImageFromPath(byte[] id,int pathLength, boolean isRaw, boolean isLittleEndian, boolean isInternal,int format,@Nullable byte[] data);
	public static native int loadImageFromBytes(byte[] bytes,int offset, int length,int format, byte[] pBuffer);
	public static native int loadImageFromMIS(MemoryInputStream data, int length,int format,byte[] pBuffer);

	public static native int addInternalFont(byte[] path,int length,byte[] font);

	public static native int getFontIdentifiers(byte[] path, int[] out_ids);
	public static native int charsWidth(byte[] ids, char[] chars, int offset, int length, int[] res);


	public static native int addEndOfFlushEvent(int event);
	@Deprecated
	public static native void linkImage(byte[] path,int length, boolean toLink);
	public static final int NO_END_OF_FLUSH_EVENT = 0;

	/**
	 * NTools.getRawImagePath appends this suffix to a name, so "logo" becomes "logo_raw".
	 */
	public static final String IMAGE_RAW_SUFFIX = "_raw";


}
