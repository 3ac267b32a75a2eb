package cn.zalrabex.tool.resource;

/**
 * 工具类R文件
 */
public final class R {

	/**
	 * 图片资源
	 */
    public static final class mipmap {
    	
    	public static final int main_flowers_preview_0  = 0x7f020000;
    	public static final int main_flowers_preview_1  = 0x7f020001;
    	public static final int main_flowers_preview_2  = 0x7f020004;
    	public static final int main_flowers_preview_3  = 0x7f020005;
    	public static final int main_flowers_preview_4  = 0x7f020006;
    	public static final int main_flowers_preview_5  = 0x7f020007;
    	public static final int main_flowers_preview_6  = 0x7f020008;
    	public static final int main_flowers_preview_7  = 0x7f020009;
    	public static final int main_flowers_preview_8  = 0x7f02000a;
    	public static final int main_flowers_preview_9  = 0x7f02000b;
    	public static final int main_flowers_preview_10 = 0x7f020002;
    	public static final int main_flowers_preview_11 = 0x7f020003;
    	
    	public static final int main_flowers_prompt_0_0 = 0x7f02000c;
    	public static final int main_flowers_prompt_0_1 = 0x7f02000d;
    	public static final int main_flowers_prompt_0_2 = 0x7f02000e;
    	public static final int main_flowers_prompt_0_3 = 0x7f02000f;
    	public static final int main_flowers_prompt_0_4 = 0x7f020010;
    	
    	public static final int main_flowers_prompt_1_0 = 0x7f020031;
    	public static final int main_flowers_prompt_1_1 = 0x7f020032;
    	public static final int main_flowers_prompt_1_2 = 0x7f020033;
    	public static final int main_flowers_prompt_1_3 = 0x7f020034;
    	public static final int main_flowers_prompt_1_4 = 0x7f020035;
    	
    	public static final int main_flowers_prompt_2_0 = 0x7f020036;
    	public static final int main_flowers_prompt_2_1 = 0x7f020037;
    	public static final int main_flowers_prompt_2_2 = 0x7f020038;
    	public static final int main_flowers_prompt_2_3 = 0x7f020039;
    	public static final int main_flowers_prompt_2_4 = 0x7f02003a;
    	public static final int main_flowers_prompt_2_5 = 0x7f02003b;
    	public static final int main_flowers_prompt_2_6 = 0x7f02003c;
    	public static final int main_flowers_prompt_2_7 = 0x7f02003d;
    	public static final int main_flowers_prompt_2_8 = 0x7f02003e;
    	
    	public static final int main_flowers_prompt_3_0 = 0x7f02003f;
    	public static final int main_flowers_prompt_3_1 = 0x7f020040;
    	public static final int main_flowers_prompt_3_2 = 0x7f020041;
    	public static final int main_flowers_prompt_3_3 = 0x7f020042;
    	public static final int main_flowers_prompt_3_4 = 0x7f020043;
    	public static final int main_flowers_prompt_3_5 = 0x7f020044;
    	public static final int main_flowers_prompt_3_6 = 0x7f020045;
    	public static final int main_flowers_prompt_3_7 = 0x7f020046;
    	public static final int main_flowers_prompt_3_8 = 0x7f020047;

    	public static final int main_flowers_prompt_4_0 = 0x7f020048;
    	public static final int main_flowers_prompt_4_1 = 0x7f020049;
    	public static final int main_flowers_prompt_4_2 = 0x7f02004a;
    	public static final int main_flowers_prompt_4_3 = 0x7f02004b;
    	public static final int main_flowers_prompt_4_4 = 0x7f02004c;
    	public static final int main_flowers_prompt_4_5 = 0x7f02004d;
    	public static final int main_flowers_prompt_4_6 = 0x7f02004e;
    	public static final int main_flowers_prompt_4_7 = 0x7f02004f;
    	public static final int main_flowers_prompt_4_8 = 0x7f020050;

    	public static final int main_flowers_prompt_5_0 = 0x7f020051;
    	public static final int main_flowers_prompt_5_1 = 0x7f020052;
    	public static final int main_flowers_prompt_5_2 = 0x7f020053;
    	public static final int main_flowers_prompt_5_3 = 0x7f020054;
    	public static final int main_flowers_prompt_5_4 = 0x7f020055;
    	public static final int main_flowers_prompt_5_5 = 0x7f020056;
    	public static final int main_flowers_prompt_5_6 = 0x7f020057;
    	public static final int main_flowers_prompt_5_7 = 0x7f020058;
    	public static final int main_flowers_prompt_5_8 = 0x7f020059;
    	public static final int main_flowers_prompt_5_9 = 0x7f02005a;

    	public static final int main_flowers_prompt_6_0 = 0x7f02005b;
    	public static final int main_flowers_prompt_6_1 = 0x7f02005c;
    	public static final int main_flowers_prompt_6_2 = 0x7f02005f;
    	public static final int main_flowers_prompt_6_3 = 0x7f020060;
    	public static final int main_flowers_prompt_6_4 = 0x7f020061;
    	public static final int main_flowers_prompt_6_5 = 0x7f020062;
    	public static final int main_flowers_prompt_6_6 = 0x7f020063;
    	public static final int main_flowers_prompt_6_7 = 0x7f020064;
    	public static final int main_flowers_prompt_6_8 = 0x7f020065;
    	public static final int main_flowers_prompt_6_9 = 0x7f020066;
    	public static final int main_flowers_prompt_6_10 = 0x7f02005d;
    	public static final int main_flowers_prompt_6_11 = 0x7f02005e;
    	
    	public static final int main_flowers_prompt_7_0 = 0x7f020067;
    	public static final int main_flowers_prompt_7_1 = 0x7f020068;
    	public static final int main_flowers_prompt_7_2 = 0x7f02006c;
    	public static final int main_flowers_prompt_7_3 = 0x7f02006d;
    	public static final int main_flowers_prompt_7_4 = 0x7f02006e;
    	public static final int main_flowers_prompt_7_5 = 0x7f02006f;
    	public static final int main_flowers_prompt_7_6 = 0x7f020070;
    	public static final int main_flowers_prompt_7_7 = 0x7f020071;
    	public static final int main_flowers_prompt_7_8 = 0x7f020072;
    	public static final int main_flowers_prompt_7_9 = 0x7f020073;
    	public static final int main_flowers_prompt_7_10 = 0x7f020069;
    	public static final int main_flowers_prompt_7_11 = 0x7f02006a;
    	public static final int main_flowers_prompt_7_12 = 0x7f02006b;
    	
    	public static final int main_flowers_prompt_8_0 = 0x7f020074;
    	public static final int main_flowers_prompt_8_1 = 0x7f020075;
    	public static final int main_flowers_prompt_8_2 = 0x7f02007a;
    	public static final int main_flowers_prompt_8_3 = 0x7f02007b;
    	public static final int main_flowers_prompt_8_4 = 0x7f02007c;
    	public static final int main_flowers_prompt_8_5 = 0x7f02007d;
    	public static final int main_flowers_prompt_8_6 = 0x7f02007e;
    	public static final int main_flowers_prompt_8_7 = 0x7f02007f;
    	public static final int main_flowers_prompt_8_8 = 0x7f020080;
    	public static final int main_flowers_prompt_8_9 = 0x7f020081;
    	public static final int main_flowers_prompt_8_10 = 0x7f020076;
    	public static final int main_flowers_prompt_8_11 = 0x7f020077;
    	public static final int main_flowers_prompt_8_12 = 0x7f020078;
    	public static final int main_flowers_prompt_8_13 = 0x7f020079;
    	
    	public static final int main_flowers_prompt_9_0 = 0x7f020082;
    	public static final int main_flowers_prompt_9_1 = 0x7f020083;
    	public static final int main_flowers_prompt_9_2 = 0x7f020087;
    	public static final int main_flowers_prompt_9_3 = 0x7f020088;
    	public static final int main_flowers_prompt_9_4 = 0x7f020089;
    	public static final int main_flowers_prompt_9_5 = 0x7f02008a;
    	public static final int main_flowers_prompt_9_6 = 0x7f02008b;
    	public static final int main_flowers_prompt_9_7 = 0x7f02008c;
    	public static final int main_flowers_prompt_9_8 = 0x7f02008d;
    	public static final int main_flowers_prompt_9_9 = 0x7f02008e;
    	public static final int main_flowers_prompt_9_10 = 0x7f020084;
    	public static final int main_flowers_prompt_9_11 = 0x7f020085;
    	public static final int main_flowers_prompt_9_12 = 0x7f020086;
    	
    	public static final int main_flowers_prompt_10_0 = 0x7f020011;
    	public static final int main_flowers_prompt_10_1 = 0x7f020012;
    	public static final int main_flowers_prompt_10_2 = 0x7f020018;
    	public static final int main_flowers_prompt_10_3 = 0x7f020019;
    	public static final int main_flowers_prompt_10_4 = 0x7f02001a;
    	public static final int main_flowers_prompt_10_5 = 0x7f02001b;
    	public static final int main_flowers_prompt_10_6 = 0x7f02001c;
    	public static final int main_flowers_prompt_10_7 = 0x7f02001d;
    	public static final int main_flowers_prompt_10_8 = 0x7f02001e;
    	public static final int main_flowers_prompt_10_9 = 0x7f02001f;
    	public static final int main_flowers_prompt_10_10 = 0x7f020013;
    	public static final int main_flowers_prompt_10_11 = 0x7f020014;
    	public static final int main_flowers_prompt_10_12 = 0x7f020015;
    	public static final int main_flowers_prompt_10_13 = 0x7f020016;
    	public static final int main_flowers_prompt_10_14 = 0x7f020017;
    	
    	public static final int main_flowers_prompt_11_0 = 0x7f020020;
    	public static final int main_flowers_prompt_11_1 = 0x7f020021;
    	public static final int main_flowers_prompt_11_2 = 0x7f020029;
    	public static final int main_flowers_prompt_11_3 = 0x7f02002a;
    	public static final int main_flowers_prompt_11_4 = 0x7f02002b;
    	public static final int main_flowers_prompt_11_5 = 0x7f02002c;
    	public static final int main_flowers_prompt_11_6 = 0x7f02002d;
    	public static final int main_flowers_prompt_11_7 = 0x7f02002e;
    	public static final int main_flowers_prompt_11_8 = 0x7f02002f;
    	public static final int main_flowers_prompt_11_9 = 0x7f020030;
    	public static final int main_flowers_prompt_11_10 = 0x7f020022;
    	public static final int main_flowers_prompt_11_11 = 0x7f020023;
    	public static final int main_flowers_prompt_11_12 = 0x7f020024;
    	public static final int main_flowers_prompt_11_13 = 0x7f020025;
    	public static final int main_flowers_prompt_11_14 = 0x7f020026;
    	public static final int main_flowers_prompt_11_15 = 0x7f020027;
    	public static final int main_flowers_prompt_11_16 = 0x7f020028;
    
    	public static final int main_flowers_tip_0  = 0x7f02008f;
    	public static final int main_flowers_tip_1  = 0x7f020090;
    	public static final int main_flowers_tip_2  = 0x7f020093;
    	public static final int main_flowers_tip_3  = 0x7f020094;
    	public static final int main_flowers_tip_4  = 0x7f020095;
    	public static final int main_flowers_tip_5  = 0x7f020096;
    	public static final int main_flowers_tip_6  = 0x7f020097;
    	public static final int main_flowers_tip_7  = 0x7f020098;
    	public static final int main_flowers_tip_8  = 0x7f020099;
    	public static final int main_flowers_tip_9  = 0x7f02009a;
    	public static final int main_flowers_tip_10 = 0x7f020091;
    	public static final int main_flowers_tip_11 = 0x7f020092;
    	
    }
	
	/**
	 * 数组资源
	 */
	public static final class array {
		
		public static final int category_list = 0x7f030000;
		
		public static final int category_list_0 = 0x7f030001;
		public static final int category_list_1 = 0x7f030002;
		public static final int category_list_2 = 0x7f030005;
		public static final int category_list_3 = 0x7f030006;
		public static final int category_list_4 = 0x7f030007;
		public static final int category_list_5 = 0x7f030008;
		public static final int category_list_6 = 0x7f030009;
		public static final int category_list_7 = 0x7f03000a;
		public static final int category_list_8 = 0x7f03000b;
		public static final int category_list_9 = 0x7f03000c;
		public static final int category_list_10 = 0x7f030003;
		public static final int category_list_11 = 0x7f030004;
		
		public static final int category_list_tip = 0x7f03000d;
		
	}
	
	/**
	 * 自定义属性资源
	 */
	public static final class attr {
		
	}
	
}
