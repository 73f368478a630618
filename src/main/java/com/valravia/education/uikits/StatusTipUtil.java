/*
 * Maps numeric audit status codes to an enum and styles a StatusTipView for each status. A caller
 * can turn a raw code into an AuditStatus with getAuditStatus, then call a settingStatusTip
 * overload. That overload chooses colors from resources, resolves resource ids, or parses color
 * strings, and funnels into auditTip. auditTip sets line limit, arrow, gravity, clickability and
 * visibility per status, then applies text and colors.
 */
package com.valravia.education.uikits;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;

import com.valravia.education.R;
import com.valravia.education.views.StatusTipView;

public class StatusTipUtil {
	public static final int STATUS_AUDITING = 0;
	public static final int STATUS_ADOPT = 1;
	public static final int STATUS_REFUSE = 2;
	public static final int STATUS_DEFAULT = 3;
	
	/**
	 * Each constant carries the same code as the matching STATUS_ field, and getValue returns that
	 * code.
	 */
	public static enum AuditStatus{
		Def(3),
		Auditing(0),
		Adopt(1),
		Refuse(2);
		
		private int status;
		
		private AuditStatus(int status) {
			this.status = status;
		}
		public int getValue() {
			return this.status;
		}
	}
	
	public static AuditStatus getAuditStatus(int status) {
		AuditStatus auditStatus;
		switch (status) {
		case STATUS_AUDITING:
			auditStatus = AuditStatus.Auditing;
			break;
		
		case STATUS_ADOPT:
			auditStatus = AuditStatus.Adopt;
			break;
			
		case  STATUS_REFUSE:
			auditStatus = AuditStatus.Refuse;
			break;
			
		// The default label falls through into STATUS_DEFAULT, so any unknown code maps to Def;
		// for example, 7 gives Def.
		default:
		case STATUS_DEFAULT:
			auditStatus = AuditStatus.Def;
			break;
		}
		return auditStatus;
	}
	
	public static void settingStatusTip(StatusTipView tipView, AuditStatus auditStatus, String content) {
		// Adopt is not listed in the switch, so it keeps these default colors, as Def does.
		int fontColor = R.color.audit_font_def;
		int backgroundColor = R.color.audit_background_def;
		switch (auditStatus) {
		case Auditing:
			fontColor = R.color.audit_font_auditing;
			backgroundColor = R.color.audit_background_auditing;
			break;
		case Refuse:
			fontColor = R.color.audit_font_refuse;
			backgroundColor = R.color.audit_background_refuse;
			break;
		case Def:
		default:
			break;
		}
		settingStatusTip(tipView, auditStatus, content, fontColor, backgroundColor);
	}
	
	public static void settingStatusTip(StatusTipView tipView, AuditStatus auditStatus, String tip, int fontColorRes, int backgroundColorRes) {
		// Converts color resource ids into color values using the tip view's own context.
		int fontColor = tipView.getContext().getResources().getColor(fontColorRes);
		int backgroundColor = tipView.getContext().getResources().getColor(backgroundColorRes);
		auditTip(tipView, auditStatus, null, tip, fontColor, backgroundColor);
	}
	
	public static void settingStatusTip(StatusTipView tipView, AuditStatus auditStatus, String tip, String fontColorStr,String backgroundColorStr) {
		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
		// an unparsable string.
		int fontColor = Color.parseColor(fontColorStr);;
		int backgroundColor = Color.parseColor(backgroundColorStr);
		auditTip(tipView, auditStatus, null, tip, fontColor, backgroundColor);
	}
	
	private static void auditTip(StatusTipView tipView, AuditStatus auditStatus, String title, String tip, int fontColor, int backgroundColor) {

		// Adopt has no case here and goes to default, which hides the tip; Def shows it only when
		// the text is non-empty, with no line limit.
		switch (auditStatus) {
		case Auditing:
			tipView.setTipMaxLines(1);
			tipView.hideArrow();
			tipView.setTipGravity(Gravity.CENTER);
			tipView.setTipClickable(false);
			tipView.showTip();
			break;
		case Refuse:
			tipView.setTipMaxLines(1);
			tipView.showArrow();
			tipView.setTipGravity(Gravity.LEFT);
			tipView.setTipClickable(true);
			tipView.showTip();
			break;
		case Def:
			tipView.setTipMaxLines(Integer.MAX_VALUE);
			tipView.hideArrow();
			tipView.setTipGravity(Gravity.LEFT);
			tipView.setTipClickable(false);
			if (TextUtils.isEmpty(tip)) {
				tipView.hideTip();
			} else {
				tipView.showTip();
			}
			break;

		default:
			tipView.hideTip();
			break;
		}
		// Text, colors and title are applied after the switch for every status, even when the tip
		// was hidden. Through the public overloads the title is always null.
		tipView.setTip(tip);
		tipView.setTipColor(fontColor);
		tipView.setBackgroundColor(backgroundColor);
		tipView.setTitle(title);
	}

}
