package org.valdebex.wallpaper.fireworks;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int beach=0x7f020000;
        public static final int city=0x7f020001;
        public static final int field=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int starsbg=0x7f020004;
        public static final int towers=0x7f020005;
        public static final int usmc=0x7f020006;
    }
    public static final class string {
        public static final int amountScreenTitle=0x7f05000c;
        public static final int app_author=0x7f050003;
        public static final int app_name=0x7f050000;
        public static final int avgExplodeHeightTitle=0x7f05002f;
        public static final int backgroundScreenTitle=0x7f050017;
        public static final int baseSizeTitle=0x7f050008;
        public static final int bgImageChoiceDefaultValue=0x7f05001b;
        public static final int bgImageChoiceSummary=0x7f05001a;
        public static final int bgImageChoiceTitle=0x7f050019;
        public static final int bgImageInFrontSummary=0x7f05001d;
        public static final int bgImageInFrontTitle=0x7f05001c;
        public static final int colorBrightnessTitle=0x7f05000a;
        public static final int colorScreenTitle=0x7f050022;
        public static final int description=0x7f050002;
        public static final int enaHeartTitle=0x7f050016;
        public static final int enaSingleColorTitle=0x7f050011;
        public static final int enaStarTitle=0x7f050014;
        public static final int enaSunburstTitle=0x7f050015;
        public static final int enaThreeColorTitle=0x7f050013;
        public static final int enaTwoColorTitle=0x7f050012;
        public static final int fireworks_settings=0x7f050004;
        public static final int fixedColorsSummary=0x7f05002e;
        public static final int fixedColorsTitle=0x7f05002d;
        public static final int frameSkipAmountTitle=0x7f050021;
        public static final int maxFireworksTitle=0x7f050006;
        public static final int minFireworksTitle=0x7f050005;
        public static final int miscellaneousScreenTitle=0x7f05001e;
        public static final int paletteEnaBlueTitle=0x7f050027;
        public static final int paletteEnaCyanTitle=0x7f050026;
        public static final int paletteEnaGreenTitle=0x7f050025;
        public static final int paletteEnaMagentaTitle=0x7f050028;
        public static final int paletteEnaRedTitle=0x7f050023;
        public static final int paletteEnaWhiteTitle=0x7f050029;
        public static final int paletteEnaYellowTitle=0x7f050024;
        public static final int particleSizeDefaultValue=0x7f05002c;
        public static final int particleSizeSummary=0x7f05002b;
        public static final int particleSizeTitle=0x7f05002a;
        public static final int sizeScreenTitle=0x7f05000d;
        public static final int sizeVariationTitle=0x7f050009;
        public static final int spawnRateTitle=0x7f050007;
        public static final int spreadExplodeHeightTitle=0x7f050030;
        public static final int typeScreenTitle=0x7f05000e;
        public static final int updateRateDefaultValue=0x7f050033;
        public static final int updateRateSummary=0x7f050032;
        public static final int updateRateTitle=0x7f050031;
        public static final int useBGImageTitle=0x7f050018;
        public static final int useFrameSkippingSummary=0x7f050020;
        public static final int useFrameSkippingTitle=0x7f05001f;
        public static final int useSparklesSummary=0x7f050010;
        public static final int useSparklesTitle=0x7f05000f;
        public static final int useStreakingTitle=0x7f05000b;
        public static final int wallpaper_name=0x7f050001;
    }
    public static final class xml {
        public static final int fireworks_settings=0x7f030000;
        public static final int wallpaper=0x7f030001;
    }
    public static final class array {
        public static final int bgImageChoiceNames=0x7f040001;
        public static final int bgImageChoiceValues=0x7f040002;
        public static final int particleSizeChoices=0x7f040000;
        public static final int updateRateNames=0x7f040003;
        public static final int updateRateValues=0x7f040004;
    }
}
