package com.galvarix.gradient;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static int gradient_animate = 2130969074;
        public static int gradient_direction = 2130969075;
        public static int gradient_endColor = 2130969076;
        public static int gradient_speed = 2130969077;
        public static int gradient_startColor = 2130969078;
    }
    public static final class color {
        private color() {}
        public static int color_03DAC5 = 2131099722;
        public static int color_6200EE = 2131099723;
    }
    public static final class id {
        private id() {}
        public static int fast = 2131362104;
        public static int leftToRight = 2131362249;
        public static int normal = 2131362393;
        public static int slow = 2131362557;
        public static int topToBottom = 2131362670;
    }
    public static final class styleable {
        private styleable() {}
        public static int[] GradientTextView = {
                2130969074, 2130969075, 2130969076, 2130969077,
                2130969078
        };
        public static int GradientTextView_gradient_animate = 0;
        public static int GradientTextView_gradient_direction = 1;
        public static int GradientTextView_gradient_endColor = 2;
        public static int GradientTextView_gradient_speed = 3;
        public static int GradientTextView_gradient_startColor = 4;
    }
}
