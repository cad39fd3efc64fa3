package com.belrifen.kb.tim;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Holds a figure and its parts so that they are moved as one.
 */
public class ContainerView extends RelativeLayout {

	/**
	 * Only the Context constructor exists, so this view is built in code and cannot be inflated
	 * from XML.
	 */
	public ContainerView(Context context) {
		super(context);
	}
}
