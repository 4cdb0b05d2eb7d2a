/*
 * Collects EditText fields with their rules and checks them in the order they were added, stopping
 * at the first failure. Each rule is either a regex the trimmed text must fully match, or a
 * comparison of two fields' trimmed text. A failed check shows a toast built from a string
 * resource and moves focus to the failing field. Call add for each field, then validateForm. Call
 * clear before rebuilding the list, or old rules stay checked.
 */
package com.dradador.pap.module.profile;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.dradador.pap.common.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：验证表单
 * 
 */
public class ValidateForm {

	public static final String REGEX_USERNAME = "^[0-9a-zA-Z\\u4e00-\\u9fa5@.]{3,20}$";
	/**
	 * Between 8 and 16 ASCII letters or digits; the two lookaheads reject input made only of
	 * digits or only of letters, so "abc12345" passes and "12345678" fails.
	 */
	public static final String REGEX_PWDETWEEN8TO16 = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
	/**
	 * String.matches needs the whole input to match, so this still limits the text to 3-20
	 * characters without a trailing '$'.
	 */
	public static final String REGEX_LENGTHBETWEEN3TO20 = "^.{3,20}";
	public static final String REGEX_EMAIL = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	/**
	 * Takes an optional "86" or "+86" prefix, then 11 digits starting with '1' and a second digit
	 * from 3 to 9, e.g. "+8613812345678".
	 */
	public static final String REGEX_MOBILE = "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)";
	/**
	 * Not a regex; passing this as the pattern together with a second field selects the equality
	 * check.
	 */
	public static final String REGEX_EQUALS = "equals";

	/**
	 * Raw element type; fields are checked in insertion order.
	 */
	private List<Element> form = new ArrayList<Element>();

	/**
	 * One registered rule; compareView stays null unless the two-field add overload sets it.
	 */
	private class Element<T extends EditText> {
		public Context context;
		public String pattern;
		public int emptyStringID;
		public int invalidateStringID;
		public T editView;
		public T compareView;

		public Element(Context context, T editView, String pattern,
				int emptyStringID, int invalidateStringID) {
			this.context = context;
			this.editView = editView;
			this.pattern = pattern;
			this.emptyStringID = emptyStringID;
			this.invalidateStringID = invalidateStringID;
		}
	}

	/**
	 * Routes to the equality check when compareView is set, otherwise to the regex check; a null
	 * editView just fails, with no toast.
	 */
	private <T extends EditText> boolean validate(Context context,
			T editView, T compareView, String pattern, int emptyStringID,
			int invalidateStringID) {
		boolean result = false;
		
		if (null == editView) {
			result = false;
		} else {
			if (null == compareView) {
				result = validateWithPattern(context, editView, pattern,
						emptyStringID, invalidateStringID);
			} else {
				result = validateEquals(context, editView, compareView,
						pattern, emptyStringID, invalidateStringID);
			}

			if (!result && editView != null) {
				editView.requestFocus();
			}
		}

		return result;
	}

	private <T extends EditText> boolean validateWithPattern(
			Context context, T editView, String pattern, int emptyStringID,
			int invalidateStringID) {

		// The text is trimmed first, so input made only of spaces counts as empty and gets the
		// empty message.
		String content = editView.getText().toString().trim();
		boolean result = true;
		if (TextUtils.isEmpty(content)) {
			result = false;
			UiUtil.toast(context, context.getString(emptyStringID));
		} else if (!TextUtils.isEmpty(pattern) && !content.matches(pattern)) {
			result = false;
			UiUtil.toast(context, context.getString(invalidateStringID));
		}

		return result;
	}

	private <T extends EditText> boolean validateEquals(Context context,
			T editView, T compareView, String pattern, int emptyStringID,
			int invalidateStringID) {
		boolean result = false;
		// With any pattern other than REGEX_EQUALS this method returns false without showing a
		// toast.
		if (!TextUtils.isEmpty(pattern) && pattern.equals(REGEX_EQUALS)) {
			String firstcontent = editView.getText().toString().trim();
			String othercontent = compareView.getText().toString().trim();

			// If either field is empty, the empty message is shown before any comparison.
			if (TextUtils.isEmpty(firstcontent)
					|| TextUtils.isEmpty(othercontent)) {
				result = false;
				UiUtil.toast(context,
						context.getString(emptyStringID));
			} else if (!firstcontent.equals(othercontent)) {
				result = false;
				UiUtil.toast(context,
						context.getString(invalidateStringID));
			} else {
				result = true;
			}
		}

		return result;
	}

	public <T extends EditText> void add(Context context, T editView,
			String pattern, int emptyStringID, int invalidateStringID) {
		form.add(new Element<T>(context, editView, pattern,
				emptyStringID, invalidateStringID));
	}

	public <T extends EditText> void add(Context context, T editView,
			T otherView, String pattern, int emptyStringID,
			int invalidateStringID) {
		Element<T> item = new Element<T>(context, editView,
				pattern, emptyStringID, invalidateStringID);
		item.compareView = otherView;
		form.add(item);
	}

	public boolean validateForm() {
		boolean result = true;

		// The loop breaks at the first failure, so only one toast is shown and focus goes to the
		// first invalid field.
		for (Element item : form) {
			if (!validate(item.context, item.editView, item.compareView,
					item.pattern, item.emptyStringID, item.invalidateStringID)) {
				result = false;
				break;
			}
		}

		return result;
	}

	public void clear() {
		form.clear();
	}
}
