package app.resources;

/**
 * Resource identifiers.
 */

public final class Ids {
    /**
     * These fields are static but not final, so they are not compile-time constants. They cannot
     * be used as switch case labels, and every caller reads the current value at run time.
     */
    public static int idA = 2130969231;
    /**
     * Ids within one letter group are not consecutive. For example, idA is 2130969231 and idA0 is
     * 2130969341, a difference of 110, so never derive one id from a neighbour by adding an
     * offset.
     */
    public static int idA0 = 2130969341;
    public static int idA1 = 2130969445;
    public static int idA2 = 2130970283;
    public static int idA3 = 2130970337;
    public static int idA4 = 2130970389;
    public static int idB = 2130969232;
    public static int idB0 = 2130969344;
    public static int idB1 = 2130969446;
    public static int idB2 = 2130970284;
    public static int idB3 = 2130970338;
    public static int idB4 = 2130970390;
    public static int idC = 2130969233;
    public static int idC0 = 2130969345;
    public static int idC1 = 2130969447;
    public static int idC2 = 2130970285;
    public static int idC3 = 2130970339;
    public static int idC4 = 2130970391;
    public static int idD = 2130969234;
    public static int idD0 = 2130969346;
    public static int idD1 = 2130969448;
    public static int idD2 = 2130970286;
    public static int idD3 = 2130970340;
    public static int idD4 = 2130970392;
    public static int idE = 2130969236;
    public static int idE0 = 2130969347;
    public static int idE1 = 2130969449;
    public static int idE2 = 2130970287;
    public static int idE3 = 2130970341;
    public static int idE4 = 2130970393;
    public static int idF = 2130969237;
    public static int idF0 = 2130969348;
    public static int idF1 = 2130969450;
    public static int idF2 = 2130970288;
    public static int idF3 = 2130970342;
    public static int idF4 = 2130970394;
    public static int idG = 2130969238;
    public static int idG0 = 2130969351;
    public static int idG1 = 2130969451;
    public static int idG2 = 2130970289;
    public static int idG3 = 2130970343;
    public static int idG4 = 2130970395;
    public static int idH = 2130969250;
    public static int idH0 = 2130969352;
    public static int idH1 = 2130969452;
    public static int idH2 = 2130970290;
    public static int idH3 = 2130970344;
    public static int idH4 = 2130970417;
    public static int idI = 2130969252;
    public static int idI0 = 2130969353;
    public static int idI1 = 2130969453;
    public static int idI2 = 2130970291;
    public static int idI3 = 2130970345;
    public static int idI4 = 2130970418;
    public static int idJ = 2130969254;
    public static int idJ0 = 2130969354;
    public static int idJ1 = 2130969454;
    public static int idJ2 = 2130970292;
    public static int idJ3 = 2130970346;
    public static int idJ4 = 2130970419;
    public static int idK = 2130969255;
    public static int idK0 = 2130969371;
    public static int idK1 = 2130969455;
    public static int idK2 = 2130970293;
    public static int idK3 = 2130970347;
    public static int idK4 = 2130970420;
    /**
     * From idL through idZ each group stops at suffix 3. No suffix-4 field exists for these
     * letters.
     */
    public static int idL = 2130969256;
    public static int idL0 = 2130969378;
    public static int idL1 = 2130969456;
    public static int idL2 = 2130970294;
    public static int idL3 = 2130970348;

    public static int idM = 2130969294;
    public static int idM0 = 2130969382;
    public static int idM1 = 2130969457;
    public static int idM2 = 2130970295;
    public static int idM3 = 2130970349;

    public static int idN = 2130969295;
    public static int idN0 = 2130969385;
    public static int idN1 = 2130969458;
    public static int idN2 = 2130970296;
    public static int idN3 = 2130970350;

    public static int idO = 2130969296;
    public static int idO0 = 2130969386;
    public static int idO1 = 2130969459;
    public static int idO2 = 2130970297;
    public static int idO3 = 2130970351;

    public static int idP = 2130969297;
    public static int idP0 = 2130969387;
    public static int idP1 = 2130969460;
    public static int idP2 = 2130970298;
    public static int idP3 = 2130970352;

    public static int idQ = 2130969298;
    public static int idQ0 = 2130969393;
    public static int idQ1 = 2130969461;
    public static int idQ2 = 2130970299;
    public static int idQ3 = 2130970353;

    public static int idR = 2130969299;
    public static int idR0 = 2130969395;
    public static int idR1 = 2130969462;
    public static int idR2 = 2130970300;
    public static int idR3 = 2130970354;

    public static int idS = 2130969300;
    public static int idS0 = 2130969397;
    public static int idS1 = 2130969463;
    public static int idS2 = 2130970301;
    public static int idS3 = 2130970355;

    public static int idT = 2130969301;
    public static int idT0 = 2130969398;
    public static int idT1 = 2130969464;
    public static int idT2 = 2130970302;
    public static int idT3 = 2130970356;

    public static int idU = 2130969302;
    public static int idU0 = 2130969400;
    public static int idU1 = 2130969465;
    public static int idU2 = 2130970303;
    public static int idU3 = 2130970357;

    public static int idV = 2130969303;
    public static int idV0 = 2130969401;
    public static int idV1 = 2130969466;
    public static int idV2 = 2130970305;
    public static int idV3 = 2130970358;

    public static int idW = 2130969304;
    public static int idW0 = 2130969402;
    public static int idW1 = 2130969467;
    public static int idW2 = 2130970306;
    public static int idW3 = 2130970359;

    public static int idX = 2130969305;
    public static int idX0 = 2130969403;
    public static int idX1 = 2130969468;
    public static int idX2 = 2130970307;
    public static int idX3 = 2130970360;

    public static int idY = 2130969306;
    public static int idY0 = 2130969405;
    public static int idY1 = 2130969469;
    public static int idY2 = 2130970308;
    public static int idY3 = 2130970361;

    public static int idZ = 2130969307;
    public static int idZ0 = 2130969406;
    public static int idZ1 = 2130969470;
    public static int idZ2 = 2130970309;
    public static int idZ3 = 2130970362;

    /**
     * The lower-case groups each run from suffix 0 to 4. Field order does not follow value order:
     * idLowerK (2130969105) is smaller than idA (2130969231), so do not sort or compare ids by
     * name.
     */
    public static int idLowerA = 2130968665;
    public static int idLowerA0 = 2130969308;
    public static int idLowerA1 = 2130969407;
    public static int idLowerA2 = 2130969471;
    public static int idLowerA3 = 2130970310;
    public static int idLowerA4 = 2130970363;

    public static int idLowerB = 2130968666;
    public static int idLowerB0 = 2130969309;
    public static int idLowerB1 = 2130969413;
    public static int idLowerB2 = 2130969472;
    public static int idLowerB3 = 2130970311;
    public static int idLowerB4 = 2130970364;

    public static int idLowerC = 2130968669;
    public static int idLowerC0 = 2130969310;
    public static int idLowerC1 = 2130969418;
    public static int idLowerC2 = 2130969473;
    public static int idLowerC3 = 2130970312;
    public static int idLowerC4 = 2130970365;

    public static int idLowerD = 2130968671;
    public static int idLowerD0 = 2130969311;
    public static int idLowerD1 = 2130969419;
    public static int idLowerD2 = 2130969474;
    public static int idLowerD3 = 2130970313;
    public static int idLowerD4 = 2130970366;

    public static int idLowerE = 2130968672;
    public static int idLowerE0 = 2130969312;
    public static int idLowerE1 = 2130969420;
    public static int idLowerE2 = 2130969475;
    public static int idLowerE3 = 2130970314;
    public static int idLowerE4 = 2130970367;

    public static int idLowerF = 2130968673;
    public static int idLowerF0 = 2130969313;
    public static int idLowerF1 = 2130969421;
    public static int idLowerF2 = 2130969476;
    public static int idLowerF3 = 2130970315;
    public static int idLowerF4 = 2130970368;

    public static int idLowerG = 2130968675;
    public static int idLowerG0 = 2130969314;
    public static int idLowerG1 = 2130969422;
    public static int idLowerG2 = 2130969477;
    public static int idLowerG3 = 2130970316;
    public static int idLowerG4 = 2130970369;

    public static int idLowerH = 2130968677;
    public static int idLowerH0 = 2130969315;
    public static int idLowerH1 = 2130969423;
    public static int idLowerH2 = 2130969478;
    public static int idLowerH3 = 2130970317;
    public static int idLowerH4 = 2130970370;

    public static int idLowerI = 2130968678;
    public static int idLowerI0 = 2130969316;
    public static int idLowerI1 = 2130969424;
    public static int idLowerI2 = 2130969484;
    public static int idLowerI3 = 2130970318;
    public static int idLowerI4 = 2130970371;

    public static int idLowerJ = 2130968727;
    public static int idLowerJ0 = 2130969317;
    public static int idLowerJ1 = 2130969425;
    public static int idLowerJ2 = 2130969486;
    public static int idLowerJ3 = 2130970319;
    public static int idLowerJ4 = 2130970372;

    public static int idLowerK = 2130969105;
    public static int idLowerK0 = 2130969318;
    public static int idLowerK1 = 2130969426;
    public static int idLowerK2 = 2130969487;
    public static int idLowerK3 = 2130970320;
    public static int idLowerK4 = 2130970373;

    public static int idLowerL = 2130969106;
    public static int idLowerL0 = 2130969319;
    public static int idLowerL1 = 2130969427;
    public static int idLowerL2 = 2130969511;
    public static int idLowerL3 = 2130970321;
    public static int idLowerL4 = 2130970374;

    public static int idLowerM = 2130969107;
    public static int idLowerM0 = 2130969320;
    public static int idLowerM1 = 2130969428;
    public static int idLowerM2 = 2130969512;
    public static int idLowerM3 = 2130970322;
    public static int idLowerM4 = 2130970375;

    public static int idLowerN = 2130969108;
    public static int idLowerN0 = 2130969321;
    public static int idLowerN1 = 2130969429;
    public static int idLowerN2 = 2130969513;
    public static int idLowerN3 = 2130970323;
    public static int idLowerN4 = 2130970376;

    public static int idLowerO = 2130969109;
    public static int idLowerO0 = 2130969328;
    public static int idLowerO1 = 2130969431;
    public static int idLowerO2 = 2130969514;
    public static int idLowerO3 = 2130970324;
    public static int idLowerO4 = 2130970377;

    public static int idLowerP = 2130969110;
    public static int idLowerP0 = 2130969329;
    public static int idLowerP1 = 2130969432;
    public static int idLowerP2 = 2130969515;
    public static int idLowerP3 = 2130970325;
    public static int idLowerP4 = 2130970378;

    public static int idLowerQ = 2130969111;
    public static int idLowerQ0 = 2130969330;
    public static int idLowerQ1 = 2130969433;
    public static int idLowerQ2 = 2130969516;
    public static int idLowerQ3 = 2130970326;
    public static int idLowerQ4 = 2130970379;

    public static int idLowerR = 2130969113;
    public static int idLowerR0 = 2130969331;
    public static int idLowerR1 = 2130969435;
    public static int idLowerR2 = 2130969932;
    public static int idLowerR3 = 2130970327;
    public static int idLowerR4 = 2130970380;

    public static int idLowerS = 2130969114;
    public static int idLowerS0 = 2130969332;
    public static int idLowerS1 = 2130969437;
    public static int idLowerS2 = 2130969989;
    public static int idLowerS3 = 2130970328;
    public static int idLowerS4 = 2130970381;

    public static int idLowerT = 2130969115;
    public static int idLowerT0 = 2130969333;
    public static int idLowerT1 = 2130969438;
    public static int idLowerT2 = 2130969990;
    public static int idLowerT3 = 2130970329;
    public static int idLowerT4 = 2130970382;

    public static int idLowerU = 2130969116;
    public static int idLowerU0 = 2130969334;
    public static int idLowerU1 = 2130969439;
    public static int idLowerU2 = 2130969991;
    public static int idLowerU3 = 2130970330;
    public static int idLowerU4 = 2130970383;

    public static int idLowerV = 2130969117;
    public static int idLowerV0 = 2130969335;
    public static int idLowerV1 = 2130969440;
    public static int idLowerV2 = 2130969993;
    public static int idLowerV3 = 2130970332;
    public static int idLowerV4 = 2130970384;

    public static int idLowerW = 2130969118;
    public static int idLowerW0 = 2130969336;
    public static int idLowerW1 = 2130969441;
    public static int idLowerW2 = 2130970085;
    public static int idLowerW3 = 2130970333;
    public static int idLowerW4 = 2130970385;

    public static int idLowerX = 2130969169;
    public static int idLowerX0 = 2130969337;
    public static int idLowerX1 = 2130969442;
    public static int idLowerX2 = 2130970087;
    public static int idLowerX3 = 2130970334;
    public static int idLowerX4 = 2130970386;

    public static int idLowerY = 2130969229;
    public static int idLowerY0 = 2130969339;
    public static int idLowerY1 = 2130969443;
    public static int idLowerY2 = 2130970281;
    public static int idLowerY3 = 2130970335;
    public static int idLowerY4 = 2130970387;

    public static int idLowerZ = 2130969230;
    public static int idLowerZ0 = 2130969340;
    public static int idLowerZ1 = 2130969444;
    public static int idLowerZ2 = 2130970282;
    public static int idLowerZ3 = 2130970336;
    public static int idLowerZ4 = 2130970388;
}
