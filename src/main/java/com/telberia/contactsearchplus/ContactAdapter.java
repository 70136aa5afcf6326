package com.telberia.contactsearchplus;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

/**
 * Data adapter for a cursor over contacts.
 * It is capable to use ResourceCursorAdapter
 * in a way it was meant to be used.
 *
 */
public class ContactAdapter extends ResourceCursorAdapter {
	/**
	 * Marks a column index not yet looked up; also what getStringOrNull treats as an absent
	 * column.
	 */
	private static final int NONE = -1;
	
	private int _text1Column = NONE;
	private int _text2Column = NONE;
	private int _iconName1Column = NONE;

    /**
     * Keyed by resource URI string; holds ConstantState so each row gets its own Drawable via
     * newDrawable instead of sharing one instance across views.
     */
    private final WeakHashMap<String, Drawable.ConstantState> _drawablesCache =
        new WeakHashMap<String, Drawable.ConstantState>();
    
	private final ContactList _activity;
	
	public ContactAdapter(final ContactList activity, Cursor c) {
		super(activity, R.layout.search_result_item, c);
		_activity = activity;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);
		v.setTag(new ChildViewCache(v));
		return v;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ChildViewCache views = (ChildViewCache)view.getTag();
		// Column indexes are resolved once from the first cursor bound and reused; a later cursor
		// with a different column layout would read the wrong columns.
		if (_text1Column == NONE) {
			_text1Column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
			_text2Column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2);
			_iconName1Column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1);
		}
		
        if (views.Text1 != null) {
            String text1 = getStringOrNull(cursor, _text1Column);
            setViewText(views.Text1, text1);
        }

        if (views.Text2 != null) {
            CharSequence text2 = getStringOrNull(cursor, _text2Column);
            // With no second line, the name may wrap to two lines to use the freed space;
            // otherwise it is held to one line.
            if (TextUtils.isEmpty(text2)) {
                if (views.Text1 != null) {
                    views.Text1.setSingleLine(false);
                    views.Text1.setMaxLines(2);
                }
            } else {
                if (views.Text1 != null) {
                    views.Text1.setSingleLine(true);
                    views.Text1.setMaxLines(1);
                }
            }
            setViewText(views.Text2, text2);
        }

        if (views.Icon1 != null) {
            setViewDrawable(views.Icon1, getIcon1(cursor));
        }        
	}

	private void setViewText(TextView v, CharSequence text) {
		v.setText(text);
		if (TextUtils.isEmpty(text)) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * Gets the icon drawable based on the icon column format.
     */
    private Drawable getIcon1(Cursor cursor) {
    	Drawable drawable;
        // getColumnIndex returns -1 when the cursor lacks the icon column, so the icon view is
        // hidden.
        if (_iconName1Column < 0) {
            // No icon1 column.
            drawable = null;
        } else {
            // Load the drawable according to the column value.
            final String value = cursor.getString(_iconName1Column);
            drawable = getDrawableFromResourceValue(value);
            // Any row whose icon value fails to load falls back to the application icon.
            if (drawable == null) {
            	drawable = getDrawableFromResourceValue(String.valueOf(R.drawable.icon));
            }
        }
        return drawable;
    }
	
    /**
     * Gets the string value of the given column, or null if the column
     * is missing or cannot be read.
     */
    private static String getStringOrNull(final Cursor c, final int col) {
        // A failed read logs and yields null, so the row shows with that text hidden instead of
        // failing the bind.
        String s = null; 
    	try {
            if (col == NONE) {
                return null;
            }
            s = c.getString(col);
        } catch (Exception e) {
            Log.e(ContactAdapter.class.getName(), "unexpected error retrieving valid " +
            		"column from cursor, did the remote process die?", e);
        }
    	return s;
    }
    
    /**
     * Sets the drawable and its visibility.
     *
     * @param v
     * @param drawable
     */
    private void setViewDrawable(final ImageView v, final Drawable drawable) {
        v.setImageDrawable(drawable);
        // Hide the Icon if the drawable is null
        if (drawable == null) {
            v.setVisibility(View.GONE);
        } else {
            // Sometimes when moving the drawable into the image view,
            // it isn't refreshed properly. Setting it to not visible
            // then to visible fixes this.
            v.setVisibility(View.VISIBLE);
            // Toggling visibility forces the drawable to refresh after being moved into a recycled
            // view.
            drawable.setVisible(false, false);
            drawable.setVisible(true, false);
        }
    }
    
    /**
     * Gets the drawable associated with the specified resource value. Private internal method.
     *
     * @return A drawable, or null if the drawable has not been found.
     */
    private Drawable getDrawableFromResourceValue(String drawableId) {
    	Drawable drawable;
        // Null, empty and "0" all mean no icon.
        if (drawableId == null || drawableId.length() == 0 || "0".equals(drawableId)) {
            // The drawable is not present
        	drawable = null;
        } else {
        	try {
                // This is an application resource
                final int resourceId = Integer.parseInt(drawableId);
                final String imageUri = "android.resource://" +_activity.getPackageName() + "/" + resourceId;
                drawable = checkIconCache(imageUri);
                if (drawable == null) {
                    drawable = _activity.getResources().getDrawable(resourceId);
                    storeInIconCache(imageUri, drawable);
                }
            } catch (NumberFormatException nfe) {
            	drawable = checkIconCache(drawableId);
                if (drawable == null) {
            	    // The drawable is stored as a resource URI
            	    Uri uri = Uri.parse(drawableId);
            	    drawable = getDrawable(uri);
            	    // A null result is not cached, so a missing URI icon is retried on every bind.
            	    storeInIconCache(drawableId, drawable);
            	}
            } catch (Resources.NotFoundException nfe) {
            	// It's OK to do nothing here, the drawable will be null
                // Set the log level to warning
            	Log.w(getClass().getName(), "Icon resource not found: " + drawableId);
            	drawable = null;
            }
        }
        return drawable;
    }

    private Drawable checkIconCache(String resourceUri) {
	    Drawable.ConstantState cached = _drawablesCache.get(resourceUri);
	    return cached == null ? null : cached.newDrawable();
	}
	
    private void storeInIconCache(String resourceUri, Drawable drawable) {
	    if (drawable != null) {
	        _drawablesCache.put(resourceUri, drawable.getConstantState());
	    }
	}
	
    /**
     * Gets the drawable associated with the specified resource Uri. Private internal method.
     *
     * @param uri The resource Uri pointing to the drawable.
     * @return A drawable, or null if the drawable has not been found.
     */
    private Drawable getDrawable(final Uri uri) {
    	Drawable drawable;
        try {
            InputStream stream = _activity.getContentResolver().openInputStream(uri);
            if (stream == null) {
                // openInputStream may return null; treating it as not found routes it to the same
                // null-drawable path.
                throw new FileNotFoundException("Failed to open " + uri);
            }
            try {
                drawable = Drawable.createFromStream(stream, null);
            } finally {
                try {
                    stream.close();
                } catch (IOException ioe) {
                	Log.e(getClass().getName(), "Error closing icon stream for " + uri, ioe);
                }
            }
        } catch (FileNotFoundException fnfe) {
        	Log.w(getClass().getName(), "Icon not found: " + uri + ", " + fnfe.getMessage());
        	drawable = null;
        }
        return drawable;
    }
	
	/**
	 * Cache of the children views of a row
	 */
	private static final class ChildViewCache {
		public final TextView Text1;
		public final TextView Text2;
		public final ImageView Icon1;
		
		public ChildViewCache(View v) {
			Text1 = (TextView)v.findViewById(android.R.id.text1);
			Text2 = (TextView)v.findViewById(android.R.id.text2);
			Icon1 = (ImageView)v.findViewById(android.R.id.icon1);
		}
	}
}
