package cn.zalrabex.tool.resource;

public final class R {
	public static final class string {
		public static final int main_more_item_1 = 0x7f030000;
		public static final int main_more_item_2 = 0x7f030001;
		public static final int main_more_item_3 = 0x7f030002;
		public static final int main_more_item_4 = 0x7f030003;
		public static final int main_more_item_5 = 0x7f030004;
		public static final int main_more_item_6 = 0x7f030005;
		public static final int main_more_item_7 = 0x7f030006;
	}
	
	public static final class mipmap {
		public static final int main_more_preview_1 = 0x7f020000;
		public static final int main_more_preview_2 = 0x7f020001;
		public static final int main_more_preview_3 = 0x7f020002;
		public static final int main_more_preview_4 = 0x7f020003;
		public static final int main_more_preview_5 = 0x7f020004;
		public static final int main_more_preview_6 = 0x7f020005;
		public static final int main_more_preview_7 = 0x7f020006;
	}

	public static final class attr {
	}
	
	public static final class array {
		public static final int category_list = 0x7f040000;
		public static final int category_titles = 0x7f040001;
	}
}
