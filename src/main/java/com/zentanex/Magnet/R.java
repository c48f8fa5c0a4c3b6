package com.zentanex.Magnet;

public final class R {
	private R() {}

	public static final class anim {
		public static final int slide_down = 0x7f010010;
		public static final int slide_up = 0x7f010011;

		private anim() {}
	}
	public static final class dimen {
		public static final int default_padding_bottom = 0x7f07006d;

		private dimen() {}
	}
	public static final class drawable {
		public static final int bottom_shadow = 0x7f08005f;
		public static final int ic_launcher = 0x7f0800aa;
		public static final int trash = 0x7f0800c5;

		private drawable() {}
	}
	public static final class id {
		public static final int action_settings = 0x7f09001a;
		public static final int shadow = 0x7f0900ea;
		public static final int xButton = 0x7f090131;
		public static final int xButtonImg = 0x7f090132;

		private id() {}
	}
	public static final class layout {
		public static final int x_button_holder = 0x7f0b0061;

		private layout() {}
	}
	public static final class menu {
		public static final int paranormal = 0x7f0c0002;

		private menu() {}
	}
	public static final class string {
		public static final int action_settings = 0x7f0e001f;
		public static final int app_name = 0x7f0e0024;
		public static final int hello_world = 0x7f0e006d;

		private string() {}
	}
	public static final class style {
		public static final int AppTheme = 0x7f0f0007;

		private style() {}
	}
}
