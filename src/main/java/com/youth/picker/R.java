package com.youth.picker;

public final class R {

	public static final class anim {
		public static final int slide_in_from_bottom = 0x7f050012;
		public static final int slide_out_to_bottom = 0x7f050013;
	}

	public static final class color {
		public static final int picker_border_color = 0x7f0d009f;
		public static final int picker_select_text_color = 0x7f0d00a0;
		public static final int picker_text_color = 0x7f0d00a1;
		public static final int picker_title_text_color = 0x7f0d00a2;
	}

	public static final class drawable {
		public static final int picker_close = 0x7f020190;
		public static final int tab_indicator = 0x7f02019a;
		public static final int tab_indicator_selector = 0x7f02019b;
		public static final int text_selecter = 0x7f02019f;
		public static final int white_background = 0x7f0201dd;
	}

	public static final class id {
		public static final int data_text = 0x7f0f01f2;
		public static final int empty_data_hints = 0x7f0f0341;
		public static final int groupSelect = 0x7f0f033c;
		public static final int mTextFirst = 0x7f0f033d;
		public static final int mTextFourth = 0x7f0f0340;
		public static final int mTextSecond = 0x7f0f033e;
		public static final int mTextThird = 0x7f0f033f;
		public static final int pickerConfirm = 0x7f0f033b;
		public static final int pickerList = 0x7f0f0342;
		public static final int pickerTitleName = 0x7f0f033a;
		public static final int picker_list_empty_data = 0x7f0f0343;
	}

	public static final class layout {
		public static final int data_textview = 0x7f04004f;
		public static final int picker_view = 0x7f0400b1;
	}

	public static final class string {
		public static final int text_no_song = 0x7f0900ae;
	}

	public static final class style {
		public static final int AnimBottom = 0x7f0a00a6;
	}
}
