package cn.zalrabex.tool.resource;

public final class R {
    public static final class string {
        public static final int main_category_animal=0x7f030000;
        public static final int main_category_chinese_zodiac=0x7f030001;
        public static final int main_category_christmas=0x7f030002;
        public static final int main_category_flowers=0x7f030003;
        public static final int main_category_fruit=0x7f030004;
        public static final int main_category_more=0x7f030005;
        public static final int main_category_my_save=0x7f030006;
        public static final int main_category_new_year=0x7f030007;
        public static final int main_category_tree=0x7f030008;
        public static final int main_category_vegetables=0x7f030009;
        public static final int main_category_vehicle=0x7f03000a;
    }
    
    public static final class mipmap {
        public static final int main_category_item_animal=0x7f020000;
        public static final int main_category_item_animal_selected=0x7f020001;
        public static final int main_category_item_chinese_zodiac=0x7f020002;
        public static final int main_category_item_chinese_zodiac_selected=0x7f020003;
        public static final int main_category_item_christmas=0x7f020004;
        public static final int main_category_item_christmas_selected=0x7f020005;
        public static final int main_category_item_flowers=0x7f020006;
        public static final int main_category_item_flowers_selected=0x7f020007;
        public static final int main_category_item_fruit=0x7f020008;
        public static final int main_category_item_fruit_selected=0x7f020009;
        public static final int main_category_item_more=0x7f02000a;
        public static final int main_category_item_more_selected=0x7f02000b;
        public static final int main_category_item_my_save=0x7f02000c;
        public static final int main_category_item_my_save_selected=0x7f02000d;
        public static final int main_category_item_new_year=0x7f02000e;
        public static final int main_category_item_new_year_selected=0x7f02000f;
        public static final int main_category_item_tree=0x7f020010;
        public static final int main_category_item_tree_selected=0x7f020011;
        public static final int main_category_item_vegetables=0x7f020012;
        public static final int main_category_item_vegetables_selected=0x7f020013;
        public static final int main_category_item_vehicle=0x7f020014;
        public static final int main_category_item_vehicle_selected=0x7f020015;
    }
    
    public static final class attr {
    }

    public static final class array {
        public static final int category_content=0x7f040000;
        public static final int category_item_normal=0x7f040001;
        public static final int category_item_select=0x7f040002;
        public static final int category_spancount=0x7f040003;
        public static final int category_titles=0x7f040004;
    }
}
