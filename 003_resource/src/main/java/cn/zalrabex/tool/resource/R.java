package cn.zalrabex.tool.resource;

public final class R {
    public static final class array {
        public static final int category_list = 2130903040;
        public static final int category_list_0 = 2130903041;
        public static final int category_list_1 = 2130903042;
        public static final int category_list_10 = 2130903043;
        public static final int category_list_11 = 2130903044;
        public static final int category_list_2 = 2130903045;
        public static final int category_list_3 = 2130903046;
        public static final int category_list_4 = 2130903047;
        public static final int category_list_5 = 2130903048;
        public static final int category_list_6 = 2130903049;
        public static final int category_list_7 = 2130903050;
        public static final int category_list_8 = 2130903051;
        public static final int category_list_9 = 2130903052;
        public static final int category_list_tip = 2130903053;
    }

    public static final class attr {
    }

    public static final class mipmap {
        public static final int main_fruit_preview_0 = 2130837504;
        public static final int main_fruit_preview_1 = 2130837505;
        public static final int main_fruit_preview_10 = 2130837506;
        public static final int main_fruit_preview_11 = 2130837507;
        public static final int main_fruit_preview_2 = 2130837508;
        public static final int main_fruit_preview_3 = 2130837509;
        public static final int main_fruit_preview_4 = 2130837510;
        public static final int main_fruit_preview_5 = 2130837511;
        public static final int main_fruit_preview_6 = 2130837512;
        public static final int main_fruit_preview_7 = 2130837513;
        public static final int main_fruit_preview_8 = 2130837514;
        public static final int main_fruit_preview_9 = 2130837515;
        public static final int main_fruit_prompt_0_0 = 2130837516;
        public static final int main_fruit_prompt_0_1 = 2130837517;
        public static final int main_fruit_prompt_0_2 = 2130837518;
        public static final int main_fruit_prompt_0_3 = 2130837519;
        public static final int main_fruit_prompt_0_4 = 2130837520;
        public static final int main_fruit_prompt_10_0 = 2130837521;
        public static final int main_fruit_prompt_10_1 = 2130837522;
        public static final int main_fruit_prompt_10_2 = 2130837523;
        public static final int main_fruit_prompt_10_3 = 2130837524;
        public static final int main_fruit_prompt_10_4 = 2130837525;
        public static final int main_fruit_prompt_10_5 = 2130837526;
        public static final int main_fruit_prompt_10_6 = 2130837527;
        public static final int main_fruit_prompt_10_7 = 2130837528;
        public static final int main_fruit_prompt_10_8 = 2130837529;
        public static final int main_fruit_prompt_11_0 = 2130837530;
        public static final int main_fruit_prompt_11_1 = 2130837531;
        public static final int main_fruit_prompt_11_10 = 2130837532;
        public static final int main_fruit_prompt_11_2 = 2130837533;
        public static final int main_fruit_prompt_11_3 = 2130837534;
        public static final int main_fruit_prompt_11_4 = 2130837535;
        public static final int main_fruit_prompt_11_5 = 2130837536;
        public static final int main_fruit_prompt_11_6 = 2130837537;
        public static final int main_fruit_prompt_11_7 = 2130837538;
        public static final int main_fruit_prompt_11_8 = 2130837539;
        public static final int main_fruit_prompt_11_9 = 2130837540;
        public static final int main_fruit_prompt_1_0 = 2130837541;
        public static final int main_fruit_prompt_1_1 = 2130837542;
        public static final int main_fruit_prompt_1_2 = 2130837543;
        public static final int main_fruit_prompt_2_0 = 2130837544;
        public static final int main_fruit_prompt_2_1 = 2130837545;
        public static final int main_fruit_prompt_2_2 = 2130837546;
        public static final int main_fruit_prompt_2_3 = 2130837547;
        public static final int main_fruit_prompt_3_0 = 2130837548;
        public static final int main_fruit_prompt_3_1 = 2130837549;
        public static final int main_fruit_prompt_3_2 = 2130837550;
        public static final int main_fruit_prompt_3_3 = 2130837551;
        public static final int main_fruit_prompt_4_0 = 2130837552;
        public static final int main_fruit_prompt_4_1 = 2130837553;
        public static final int main_fruit_prompt_4_2 = 2130837554;
        public static final int main_fruit_prompt_4_3 = 2130837555;
        public static final int main_fruit_prompt_5_0 = 2130837556;
        public static final int main_fruit_prompt_5_1 = 2130837557;
        public static final int main_fruit_prompt_5_2 = 2130837558;
        public static final int main_fruit_prompt_5_3 = 2130837559;
        public static final int main_fruit_prompt_6_0 = 2130837560;
        public static final int main_fruit_prompt_6_1 = 2130837561;
        public static final int main_fruit_prompt_6_2 = 2130837562;
        public static final int main_fruit_prompt_6_3 = 2130837563;
        public static final int main_fruit_prompt_6_4 = 2130837564;
        public static final int main_fruit_prompt_7_0 = 2130837565;
        public static final int main_fruit_prompt_7_1 = 2130837566;
        public static final int main_fruit_prompt_7_2 = 2130837567;
        public static final int main_fruit_prompt_7_3 = 2130837568;
        public static final int main_fruit_prompt_7_4 = 2130837569;
        public static final int main_fruit_prompt_8_0 = 2130837570;
        public static final int main_fruit_prompt_8_1 = 2130837571;
        public static final int main_fruit_prompt_8_2 = 2130837572;
        public static final int main_fruit_prompt_8_3 = 2130837573;
        public static final int main_fruit_prompt_8_4 = 2130837574;
        public static final int main_fruit_prompt_9_0 = 2130837575;
        public static final int main_fruit_prompt_9_1 = 2130837576;
        public static final int main_fruit_prompt_9_2 = 2130837577;
        public static final int main_fruit_prompt_9_3 = 2130837578;
        public static final int main_fruit_prompt_9_4 = 2130837579;
        public static final int main_fruit_prompt_9_5 = 2130837580;
        public static final int main_fruit_prompt_9_6 = 2130837581;
        public static final int main_fruit_tip_0 = 2130837582;
        public static final int main_fruit_tip_1 = 2130837583;
        public static final int main_fruit_tip_10 = 2130837584;
        public static final int main_fruit_tip_11 = 2130837585;
        public static final int main_fruit_tip_2 = 2130837586;
        public static final int main_fruit_tip_3 = 2130837587;
        public static final int main_fruit_tip_4 = 2130837588;
        public static final int main_fruit_tip_5 = 2130837589;
        public static final int main_fruit_tip_6 = 2130837590;
        public static final int main_fruit_tip_7 = 2130837591;
        public static final int main_fruit_tip_8 = 2130837592;
        public static final int main_fruit_tip_9 = 2130837593;
    }
}
