/*
 * Holds fixed integer data and no methods: several hundred int constants whose values run from 0
 * to 73, and many int arrays of much larger ids. A read of the form array[constant] returns the
 * intended entry only while the constant equals that entry's position and the array keeps its
 * order. The same small numbers recur under many constant names, and the same ids recur across
 * many arrays, usually at different positions. Because the class is abstract and has only static
 * fields, everything is reached through the class name.
 */
package app.resources;

/**
 * Styleable attribute indices and the attribute id arrays they index into.
 */
public abstract class ResourceIds {
    /**
     * The uppercase constants ending in 0 rise by one per letter from resIndexA0 = 7 to resIndexO0
     * = 21, then resIndexP0 jumps to 23, so no constant in this run holds 22. Each static final
     * int initialised with a literal is a compile-time constant, which Java copies into every
     * class that reads it. A changed number here therefore reaches a caller only after that caller
     * is recompiled as well.
     */
    public static final int resIndexA0 = 7;
    /**
     * This run starts at 29, one above resIndexlowerZ1 = 28, and climbs by one to resIndexI1 = 37.
     * resIndexJ1 is 39, skipping 38, and the run ends at resIndexL1 = 41, so an array read at 41
     * needs at least 42 entries or Java throws ArrayIndexOutOfBoundsException.
     */
    public static final int resIndexA1 = 29;
    /**
     * resIndexA3 = 1 through resIndexP3 = 16 climb by one per letter, then resIndexQ3 = 19,
     * resIndexR3 = 20 and resIndexS3 = 21 follow after skipping 17 and 18. From resIndexU3 the
     * same suffix starts over at 0 (U3 = 0, V3 = 1, W3 = 2, X3 = 3), and resIndexZ3 is 1 again. A
     * shared suffix therefore does not mean a shared numbering.
     */
    public static final int resIndexA3 = 1;
    /**
     * resIndexA4 = 6 and resIndexB4 = 7 repeat the values of resIndexK4 and resIndexL4, and
     * resIndexA6 is also 6. Equal numbers are routine across these runs, so the value alone cannot
     * show which constant a caller meant.
     */
    public static final int resIndexA4 = 6;
    public static final int resIndexA6 = 6;
    /**
     * resIndexA7 = 12 and resIndexB7 = 14 carry the same values as resIndexR7 and resIndexT7 in
     * the uppercase ...7 run, which counts from resIndexG7 = 1 up to resIndexZ7 = 20.
     */
    public static final int resIndexA7 = 12;
    /**
     * The ...8 constants form the longest run. resIndexlowerA8 = 21 through resIndexlowerZ8 = 46
     * rise by one, resIndexA8 continues at 47 up to resIndexO8 = 61, and resIndexP8 jumps to 64,
     * so 62 and 63 have no name. The run ends at resIndexY8 = 73, the largest value among all the
     * constants, and an array read at 73 needs at least 74 entries; styleableIdsE7 has exactly 74.
     */
    public static final int resIndexA8 = 47;
    public static final int resIndexB0 = 8;
    public static final int resIndexB1 = 30;
    public static final int resIndexB3 = 2;
    public static final int resIndexB4 = 7;
    public static final int resIndexB6 = 7;
    public static final int resIndexB7 = 14;
    public static final int resIndexB8 = 48;
    public static final int resIndexC0 = 9;
    public static final int resIndexC1 = 31;
    public static final int resIndexC3 = 3;
    /**
     * resIndexC4 = 11 and resIndexD4 = 12 sit just above resIndexO4 = 10. That is the last of the
     * run that opens with resIndexF4 = 0 and skips 5 between resIndexJ4 = 4 and resIndexK4 = 6.
     */
    public static final int resIndexC4 = 11;
    public static final int resIndexC6 = 8;
    public static final int resIndexC8 = 49;
    public static final int resIndexD0 = 10;
    public static final int resIndexD1 = 32;
    public static final int resIndexD3 = 4;
    public static final int resIndexD4 = 12;
    public static final int resIndexD6 = 9;
    /**
     * resIndexD7 and resIndexF7 are both 0 and resIndexG7 continues at 1, so two names in the ...7
     * run hold the first position.
     */
    public static final int resIndexD7 = 0;
    public static final int resIndexD8 = 50;
    public static final int resIndexE0 = 11;
    public static final int resIndexE1 = 33;
    public static final int resIndexE3 = 5;
    public static final int resIndexE8 = 51;
    public static final int resIndexF0 = 12;
    public static final int resIndexF1 = 34;
    public static final int resIndexF3 = 6;
    public static final int resIndexF4 = 0;
    public static final int resIndexF7 = 0;
    public static final int resIndexF8 = 52;
    /**
     * The constants with a bare letter and no digit, resIndexG through resIndexZ, form one
     * unbroken run from 0 to 19, one per letter in alphabetical order. Reading at 19 needs an
     * array of at least 20 entries.
     */
    public static final int resIndexG = 0;
    public static final int resIndexG0 = 13;
    public static final int resIndexG1 = 35;
    public static final int resIndexG3 = 7;
    public static final int resIndexG4 = 1;
    /**
     * resIndexG5, resIndexK5, resIndexN5 and resIndexR5 are each 0, and resIndexS5 through
     * resIndexZ5 count from 1 to 8. Position 0 is the only valid one in a one-entry array such as
     * styleableIdsB, and no position is valid in the empty styleableIdsD or styleableIdsZ.
     */
    public static final int resIndexG5 = 0;
    public static final int resIndexG7 = 1;
    public static final int resIndexG8 = 53;
    public static final int resIndexH = 1;
    public static final int resIndexH0 = 14;
    public static final int resIndexH1 = 36;
    public static final int resIndexH3 = 8;
    public static final int resIndexH4 = 2;
    public static final int resIndexH7 = 2;
    public static final int resIndexH8 = 54;
    public static final int resIndexI = 2;
    public static final int resIndexI0 = 15;
    public static final int resIndexI1 = 37;
    public static final int resIndexI3 = 9;
    public static final int resIndexI4 = 3;
    public static final int resIndexI7 = 3;
    public static final int resIndexI8 = 55;
    public static final int resIndexJ = 3;
    public static final int resIndexJ0 = 16;
    public static final int resIndexJ1 = 39;
    public static final int resIndexJ3 = 10;
    public static final int resIndexJ4 = 4;
    public static final int resIndexJ7 = 4;
    public static final int resIndexJ8 = 56;
    public static final int resIndexK = 4;
    public static final int resIndexK0 = 17;
    public static final int resIndexK1 = 40;
    /**
     * The uppercase ...2 constants hold only 0, 1 and 2. resIndexK2 and resIndexL2 are 0 and 1,
     * resIndexO2 is 0, and resIndexT2 through resIndexV2 are 0, 1 and 2, each group restarting
     * from zero.
     */
    public static final int resIndexK2 = 0;
    public static final int resIndexK3 = 11;
    public static final int resIndexK4 = 6;
    public static final int resIndexK5 = 0;
    public static final int resIndexK7 = 5;
    public static final int resIndexK8 = 57;
    public static final int resIndexL = 5;
    public static final int resIndexL0 = 18;
    public static final int resIndexL1 = 41;
    public static final int resIndexL2 = 1;
    public static final int resIndexL3 = 12;
    public static final int resIndexL4 = 7;
    public static final int resIndexL7 = 6;
    public static final int resIndexL8 = 58;
    public static final int resIndexM = 6;
    public static final int resIndexM0 = 19;
    public static final int resIndexM3 = 13;
    public static final int resIndexM4 = 8;
    public static final int resIndexM7 = 7;
    public static final int resIndexM8 = 59;
    public static final int resIndexN = 7;
    public static final int resIndexN0 = 20;
    public static final int resIndexN3 = 14;
    public static final int resIndexN4 = 9;
    public static final int resIndexN5 = 0;
    /**
     * resIndexN6 = 0 starts the uppercase ...6 run, which rises by one to resIndexZ6 = 12.
     * resIndexA6 through resIndexD6 (6, 7, 8, 9) equal resIndexT6 through resIndexW6, another case
     * of one number under two names.
     */
    public static final int resIndexN6 = 0;
    public static final int resIndexN7 = 8;
    public static final int resIndexN8 = 60;
    public static final int resIndexO = 8;
    public static final int resIndexO0 = 21;
    public static final int resIndexO2 = 0;
    public static final int resIndexO3 = 15;
    public static final int resIndexO4 = 10;
    public static final int resIndexO6 = 1;
    public static final int resIndexO7 = 9;
    public static final int resIndexO8 = 61;
    public static final int resIndexP = 9;
    public static final int resIndexP0 = 23;
    /**
     * resIndexP1, resIndexS1 and resIndexW1 are each 0, and the letters after each count up from
     * there (Q1 = 1; T1 = 1, U1 = 2; X1 = 1, Y1 = 2, Z1 = 3). These are short runs that stand
     * beside the one from resIndexA1 to resIndexL1.
     */
    public static final int resIndexP1 = 0;
    public static final int resIndexP3 = 16;
    public static final int resIndexP6 = 2;
    public static final int resIndexP7 = 10;
    public static final int resIndexP8 = 64;
    public static final int resIndexQ = 10;
    public static final int resIndexQ1 = 1;
    public static final int resIndexQ3 = 19;
    public static final int resIndexQ6 = 3;
    public static final int resIndexQ7 = 11;
    public static final int resIndexQ8 = 65;
    public static final int resIndexR = 11;
    public static final int resIndexR3 = 20;
    public static final int resIndexR5 = 0;
    public static final int resIndexR6 = 4;
    public static final int resIndexR7 = 12;
    public static final int resIndexR8 = 66;
    public static final int resIndexS = 12;
    public static final int resIndexS1 = 0;
    public static final int resIndexS3 = 21;
    /**
     * resIndexS4 = 0 and resIndexT4 = 1, resIndexV4 = 0 and resIndexW4 = 1, and resIndexZ4 = 0
     * form three short uppercase ...4 runs, each restarting at zero.
     */
    public static final int resIndexS4 = 0;
    public static final int resIndexS5 = 1;
    public static final int resIndexS6 = 5;
    public static final int resIndexS7 = 13;
    public static final int resIndexS8 = 67;
    public static final int resIndexT = 13;
    /**
     * resIndexT0 = 3, resIndexV0 = 0, resIndexY0 = 0 and resIndexZ0 = 1 stand apart from the
     * resIndexA0 to resIndexP0 run, whose values begin at 7.
     */
    public static final int resIndexT0 = 3;
    public static final int resIndexT1 = 1;
    public static final int resIndexT2 = 0;
    public static final int resIndexT4 = 1;
    public static final int resIndexT5 = 2;
    public static final int resIndexT6 = 6;
    public static final int resIndexT7 = 14;
    public static final int resIndexT8 = 68;
    public static final int resIndexU = 14;
    public static final int resIndexU1 = 2;
    public static final int resIndexU2 = 1;
    public static final int resIndexU3 = 0;
    public static final int resIndexU5 = 3;
    public static final int resIndexU6 = 7;
    public static final int resIndexU7 = 15;
    public static final int resIndexU8 = 69;
    public static final int resIndexV = 15;
    public static final int resIndexV0 = 0;
    public static final int resIndexV2 = 2;
    public static final int resIndexV3 = 1;
    public static final int resIndexV4 = 0;
    public static final int resIndexV5 = 4;
    public static final int resIndexV6 = 8;
    public static final int resIndexV7 = 16;
    public static final int resIndexV8 = 70;
    public static final int resIndexW = 16;
    public static final int resIndexW1 = 0;
    public static final int resIndexW3 = 2;
    public static final int resIndexW4 = 1;
    public static final int resIndexW5 = 5;
    public static final int resIndexW6 = 9;
    public static final int resIndexW7 = 17;
    public static final int resIndexW8 = 71;
    public static final int resIndexX = 17;
    public static final int resIndexX1 = 1;
    public static final int resIndexX3 = 3;
    public static final int resIndexX5 = 6;
    public static final int resIndexX6 = 10;
    public static final int resIndexX7 = 18;
    public static final int resIndexX8 = 72;
    public static final int resIndexY = 18;
    public static final int resIndexY0 = 0;
    public static final int resIndexY1 = 2;
    public static final int resIndexY5 = 7;
    public static final int resIndexY6 = 11;
    public static final int resIndexY7 = 19;
    public static final int resIndexY8 = 73;
    public static final int resIndexZ = 19;
    public static final int resIndexZ0 = 1;
    public static final int resIndexZ1 = 3;
    public static final int resIndexZ3 = 1;
    public static final int resIndexZ4 = 0;
    public static final int resIndexZ5 = 8;
    public static final int resIndexZ6 = 12;
    public static final int resIndexZ7 = 20;

    /**
     * The lowercase ...0 constants fall into three runs. resIndexlowerA0 to resIndexlowerG0 cover
     * 20 to 26, resIndexlowerI0 to resIndexlowerP0 cover 1 to 8, and resIndexlowerT0 to
     * resIndexlowerZ0 cover 0 to 6. Because the runs overlap, resIndexlowerI0 and resIndexlowerU0
     * are both 1.
     */
    public static final int resIndexlowerA0 = 20;
    /**
     * resIndexlowerA1 = 3 through resIndexlowerZ1 = 28 rise by exactly one per letter with no gap:
     * 26 constants for positions 3 to 28.
     */
    public static final int resIndexlowerA1 = 3;
    /**
     * resIndexlowerA2 = 4 through resIndexlowerT2 = 23 rise by one per letter with no gap.
     * resIndexlowerV2 = 0 and resIndexlowerW2 = 1 begin a separate run at zero.
     */
    public static final int resIndexlowerA2 = 4;
    /**
     * resIndexlowerA4 = 2 through resIndexlowerD4 = 5 rise by one, resIndexlowerE4 jumps to 7 past
     * 6, and the run ends at resIndexlowerH4 = 10. Two more runs restart at zero: resIndexlowerJ4
     * to resIndexlowerS4 (0 to 9) and resIndexlowerU4 to resIndexlowerZ4 (0 to 5).
     */
    public static final int resIndexlowerA4 = 2;
    /**
     * The lowercase ...5 constants form three runs: resIndexlowerA5 and resIndexlowerB5 (1, 2),
     * resIndexlowerD5 to resIndexlowerF5 (0 to 2), and resIndexlowerI5 to resIndexlowerM5 (0 to
     * 4).
     */
    public static final int resIndexlowerA5 = 1;
    public static final int resIndexlowerA6 = 9;
    /**
     * resIndexlowerP7 to resIndexlowerZ7 cover 0 to 10, and resIndexlowerA7 to resIndexlowerN7
     * cover 13 to 26, so no lowercase ...7 constant holds 11 or 12.
     */
    public static final int resIndexlowerA7 = 13;
    public static final int resIndexlowerA8 = 21;
    /**
     * These three, 0 to 2, are the only constants with the suffix 9.
     */
    public static final int resIndexlowerA9 = 0;
    public static final int resIndexlowerB0 = 21;
    public static final int resIndexlowerB1 = 4;
    public static final int resIndexlowerB2 = 5;
    public static final int resIndexlowerB4 = 3;
    public static final int resIndexlowerB5 = 2;
    public static final int resIndexlowerB7 = 14;
    public static final int resIndexlowerB8 = 22;
    public static final int resIndexlowerB9 = 1;
    public static final int resIndexlowerC0 = 22;
    public static final int resIndexlowerC1 = 5;
    public static final int resIndexlowerC2 = 6;
    public static final int resIndexlowerC4 = 4;
    /**
     * resIndexlowerC6 = 0 through resIndexlowerI6 = 6 rise by one, then resIndexlowerJ6 = 9 skips
     * 7 and 8, and resIndexlowerK6 = 10 follows. resIndexlowerA6 = 9 duplicates resIndexlowerJ6.
     */
    public static final int resIndexlowerC6 = 0;
    public static final int resIndexlowerC7 = 15;
    public static final int resIndexlowerC8 = 23;
    public static final int resIndexlowerC9 = 2;
    public static final int resIndexlowerD0 = 23;
    public static final int resIndexlowerD1 = 6;
    public static final int resIndexlowerD2 = 7;
    public static final int resIndexlowerD4 = 5;
    public static final int resIndexlowerD5 = 0;
    public static final int resIndexlowerD6 = 1;
    public static final int resIndexlowerD7 = 16;
    public static final int resIndexlowerD8 = 24;
    public static final int resIndexlowerE0 = 24;
    public static final int resIndexlowerE1 = 7;
    public static final int resIndexlowerE2 = 8;
    public static final int resIndexlowerE4 = 7;
    public static final int resIndexlowerE5 = 1;
    public static final int resIndexlowerE6 = 2;
    public static final int resIndexlowerE7 = 17;
    public static final int resIndexlowerE8 = 25;
    public static final int resIndexlowerF0 = 25;
    public static final int resIndexlowerF1 = 8;
    public static final int resIndexlowerF2 = 9;
    public static final int resIndexlowerF4 = 8;
    public static final int resIndexlowerF5 = 2;
    public static final int resIndexlowerF6 = 3;
    public static final int resIndexlowerF7 = 18;
    public static final int resIndexlowerF8 = 26;
    public static final int resIndexlowerG0 = 26;
    public static final int resIndexlowerG1 = 9;
    public static final int resIndexlowerG2 = 10;
    public static final int resIndexlowerG4 = 9;
    public static final int resIndexlowerG6 = 4;
    public static final int resIndexlowerG7 = 19;
    public static final int resIndexlowerG8 = 27;
    public static final int resIndexlowerH1 = 10;
    public static final int resIndexlowerH2 = 11;
    public static final int resIndexlowerH4 = 10;
    public static final int resIndexlowerH6 = 5;
    public static final int resIndexlowerH7 = 20;
    public static final int resIndexlowerH8 = 28;
    public static final int resIndexlowerI0 = 1;
    public static final int resIndexlowerI1 = 11;
    public static final int resIndexlowerI2 = 12;
    public static final int resIndexlowerI5 = 0;
    public static final int resIndexlowerI6 = 6;
    public static final int resIndexlowerI7 = 21;
    public static final int resIndexlowerI8 = 29;
    public static final int resIndexlowerJ0 = 2;
    public static final int resIndexlowerJ1 = 12;
    public static final int resIndexlowerJ2 = 13;
    public static final int resIndexlowerJ4 = 0;
    public static final int resIndexlowerJ5 = 1;
    public static final int resIndexlowerJ6 = 9;
    public static final int resIndexlowerJ7 = 22;
    public static final int resIndexlowerJ8 = 30;
    public static final int resIndexlowerK0 = 3;
    public static final int resIndexlowerK1 = 13;
    public static final int resIndexlowerK2 = 14;
    public static final int resIndexlowerK4 = 1;
    public static final int resIndexlowerK5 = 2;
    public static final int resIndexlowerK6 = 10;
    public static final int resIndexlowerK7 = 23;
    public static final int resIndexlowerK8 = 31;
    public static final int resIndexlowerL0 = 4;
    /**
     * resIndexlowerL = 0 through resIndexlowerT = 8 rise by one per letter. resIndexlowerW
     * restarts at 0 and the run goes only to resIndexlowerY = 2.
     */
    public static final int resIndexlowerL = 0;
    public static final int resIndexlowerL1 = 14;
    public static final int resIndexlowerL2 = 15;
    /**
     * resIndexlowerL3 and resIndexlowerM3 are 0 and 1, resIndexlowerR3 through resIndexlowerX3 are
     * 0 to 6, and resIndexlowerZ3 is 0 again.
     */
    public static final int resIndexlowerL3 = 0;
    public static final int resIndexlowerL4 = 2;
    public static final int resIndexlowerL5 = 3;
    public static final int resIndexlowerL7 = 24;
    public static final int resIndexlowerL8 = 32;
    public static final int resIndexlowerM0 = 5;
    public static final int resIndexlowerM = 1;
    public static final int resIndexlowerM1 = 15;
    public static final int resIndexlowerM2 = 16;
    public static final int resIndexlowerM3 = 1;
    public static final int resIndexlowerM4 = 3;
    public static final int resIndexlowerM5 = 4;
    public static final int resIndexlowerM6 = 2;
    public static final int resIndexlowerM7 = 25;
    public static final int resIndexlowerM8 = 33;
    public static final int resIndexlowerN0 = 6;
    public static final int resIndexlowerN = 2;
    public static final int resIndexlowerN1 = 16;
    public static final int resIndexlowerN2 = 17;
    public static final int resIndexlowerN4 = 4;
    public static final int resIndexlowerN6 = 3;
    public static final int resIndexlowerN7 = 26;
    public static final int resIndexlowerN8 = 34;
    public static final int resIndexlowerO0 = 7;
    public static final int resIndexlowerO = 3;
    public static final int resIndexlowerO1 = 17;
    public static final int resIndexlowerO2 = 18;
    public static final int resIndexlowerO4 = 5;
    public static final int resIndexlowerO6 = 4;
    public static final int resIndexlowerO8 = 35;
    public static final int resIndexlowerP0 = 8;
    public static final int resIndexlowerP = 4;
    public static final int resIndexlowerP1 = 18;
    public static final int resIndexlowerP2 = 19;
    public static final int resIndexlowerP4 = 6;
    public static final int resIndexlowerP6 = 5;
    public static final int resIndexlowerP7 = 0;
    public static final int resIndexlowerP8 = 36;
    public static final int resIndexlowerQ = 5;
    public static final int resIndexlowerQ1 = 19;
    public static final int resIndexlowerQ2 = 20;
    public static final int resIndexlowerQ4 = 7;
    public static final int resIndexlowerQ6 = 6;
    public static final int resIndexlowerQ7 = 1;
    public static final int resIndexlowerQ8 = 37;
    public static final int resIndexlowerR = 6;
    public static final int resIndexlowerR1 = 20;
    public static final int resIndexlowerR2 = 21;
    public static final int resIndexlowerR3 = 0;
    public static final int resIndexlowerR4 = 8;
    public static final int resIndexlowerR7 = 2;
    public static final int resIndexlowerR8 = 38;
    public static final int resIndexlowerS = 7;
    public static final int resIndexlowerS1 = 21;
    public static final int resIndexlowerS2 = 22;
    public static final int resIndexlowerS3 = 1;
    public static final int resIndexlowerS4 = 9;
    public static final int resIndexlowerS7 = 3;
    public static final int resIndexlowerS8 = 39;
    public static final int resIndexlowerT = 8;
    public static final int resIndexlowerT0 = 0;
    public static final int resIndexlowerT1 = 22;
    public static final int resIndexlowerT2 = 23;
    public static final int resIndexlowerT3 = 2;
    public static final int resIndexlowerT7 = 4;
    public static final int resIndexlowerT8 = 40;
    public static final int resIndexlowerU0 = 1;
    public static final int resIndexlowerU1 = 23;
    public static final int resIndexlowerU3 = 3;
    public static final int resIndexlowerU4 = 0;
    public static final int resIndexlowerU6 = 0;
    public static final int resIndexlowerU7 = 5;
    public static final int resIndexlowerU8 = 41;
    public static final int resIndexlowerV0 = 2;
    public static final int resIndexlowerV1 = 24;
    public static final int resIndexlowerV2 = 0;
    public static final int resIndexlowerV3 = 4;
    public static final int resIndexlowerV4 = 1;
    public static final int resIndexlowerV6 = 1;
    public static final int resIndexlowerV7 = 6;
    public static final int resIndexlowerV8 = 42;
    public static final int resIndexlowerW0 = 3;
    public static final int resIndexlowerW = 0;
    public static final int resIndexlowerW1 = 25;
    public static final int resIndexlowerW2 = 1;
    public static final int resIndexlowerW3 = 5;
    public static final int resIndexlowerW4 = 2;
    public static final int resIndexlowerW6 = 2;
    public static final int resIndexlowerW7 = 7;
    public static final int resIndexlowerW8 = 43;
    public static final int resIndexlowerX0 = 4;
    public static final int resIndexlowerX = 1;
    public static final int resIndexlowerX1 = 26;
    public static final int resIndexlowerX3 = 6;
    public static final int resIndexlowerX4 = 3;
    public static final int resIndexlowerX6 = 3;
    public static final int resIndexlowerX7 = 8;
    public static final int resIndexlowerX8 = 44;
    public static final int resIndexlowerY0 = 5;
    public static final int resIndexlowerY = 2;
    public static final int resIndexlowerY1 = 27;
    public static final int resIndexlowerY4 = 4;
    public static final int resIndexlowerY6 = 4;
    public static final int resIndexlowerY7 = 9;
    public static final int resIndexlowerY8 = 45;
    public static final int resIndexlowerZ0 = 6;
    public static final int resIndexlowerZ1 = 28;
    public static final int resIndexlowerZ3 = 0;
    public static final int resIndexlowerZ4 = 5;
    public static final int resIndexlowerZ6 = 5;
    public static final int resIndexlowerZ7 = 10;
    public static final int resIndexlowerZ8 = 46;

    /**
     * Holds 29 ids in ascending order, so positions 0 to 28 are valid: position 0 gives 2130968671
     * and position 28 gives 2130970127. Entries are selected by position, so inserting or removing
     * an id shifts every later entry by one, and each constant used as a position here must move
     * with it. The field is final but its elements are not, so a write to an element changes what
     * every reader of the shared array sees.
     */
    public static final int[] styleableIdsA =
            { 2130968671, 2130968678, 2130968679, 2130968946,
                    2130968947, 2130968948, 2130968949, 2130968950,
                    2130968951, 2130969002, 2130969043, 2130969044,
                    2130969094, 2130969227, 2130969238, 2130969246,
                    2130969247, 2130969251, 2130969278, 2130969306,
                    2130969458, 2130969623, 2130969709, 2130969727,
                    2130969728, 2130969961, 2130969965, 2130970113,
                    2130970127 };

    /**
     * One entry, so 0 is the only valid position. The same value, 16842931, is also the first
     * entry of styleableIdsE2, styleableIdsJ3 and styleableIdsZ5.
     */
    public static final int[] styleableIdsB =
            { 16842931 };

    /**
     * One entry, 16843071. It reappears at other positions elsewhere: position 0 of
     * styleableIdsS0Upper, 3 of styleableIdsE7 and 4 of styleableIdsE9.
     */
    public static final int[] styleableIdsC =
            { 16843071 };

    /**
     * Length 0: a loop over it runs no iterations, and indexing it at any position, including 0,
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleableIdsD =
            { };

    /**
     * Five of its six ids also occur in styleableIdsA, but at other positions. 2130970127 is entry
     * 5 here and entry 28 there, and 2130969227 is entry 3 here and entry 13 there. A position
     * that is correct for one array therefore returns a different id, or runs past the end, in the
     * other.
     */
    public static final int[] styleableIdsE =
            { 2130968671, 2130968678, 2130968853, 2130969227, 2130969965,
                    2130970127 };

    /**
     * Two ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsF =
            { 2130969127, 2130969284 };

    /**
     * Eight ids in ascending order: one eight-digit id at position 0, then seven ten-digit ids at
     * 1 to 7.
     */
    public static final int[] styleableIdsG =
            { 16842994, 2130968759, 2130968762, 2130969447,
                    2130969448, 2130969617, 2130969874, 2130969896 };

    /**
     * Six eight-digit ids, equal element for element to styleableIdsG6. The two initialisers
     * create two distinct arrays, so a write to one is not seen through the other.
     */
    public static final int[] styleableIdsH =
            { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

    /**
     * 16842960 sits at position 0 and 16843161 at 1. 16843161 also opens styleableIdsJ and is the
     * only entry of styleableIdsH6.
     */
    public static final int[] styleableIdsI =
            { 16842960, 16843161 };

    /**
     * Four ids; position 0 holds 16843161, the same id found at position 1 of styleableIdsI.
     */
    public static final int[] styleableIdsJ =
            { 16843161, 16843849, 16843850, 16843851 };

    /**
     * Nine ids in ascending order, three eight-digit then six ten-digit. 2130969094 at position 3
     * here is at position 12 in styleableIdsA and recurs in many arrays further down, at a
     * different position in most.
     */
    public static final int[] styleableIdsK =
            { 16842964, 16843919, 16844096, 2130969094,
                    2130969128, 2130969434, 2130969435, 2130969436, 2130969950 };

    /**
     * Four ids, positions 0 to 3.
     */
    public static final int[] styleableIdsU =
            { 2130969941, 2130969942, 2130969946, 2130969947 };

    /**
     * Three consecutive ids, so position i holds 2130969428 + i; position 2 gives 2130969430.
     */
    public static final int[] styleableIdsV =
            { 2130969428, 2130969429, 2130969430 };

    /**
     * Also length 0, with the same behaviour as styleableIdsD: every index is out of range.
     */
    public static final int[] styleableIdsZ =
            { };

    /**
     * Four ids; an eight-digit id at 0, then three ten-digit ids.
     */
    public static final int[] styleableIdsUpperA =
            { 16843033, 2130969929, 2130970110, 2130970111 };

    /**
     * Four ids; 16843074 at position 0 also appears at position 2 of styleableIdsJ6.
     */
    public static final int[] styleableIdsUpperB =
            { 16843074, 2130970102, 2130970103, 2130970104 };

    /**
     * Seven ids, all eight-digit, so positions 0 to 6 are valid.
     */
    public static final int[] styleableIdsUpperC =
            { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

    /**
     * Holds 22 ids, positions 0 to 21. Its first entry, 16842804, is also the first entry of
     * styleableIdsX0, styleableIdsZ8, styleableIdsE9, styleableIdsC5, styleableIdsO5Upper and
     * styleableIdsP5Upper.
     */
    public static final int[] styleableIdsUpperD =
            { 16842804, 2130968663, 2130968664, 2130968665,
                    2130968666, 2130968667, 2130969070, 2130969071,
                    2130969072, 2130969073, 2130969075, 2130969076,
                    2130969077, 2130969078, 2130969098, 2130969161,
                    2130969200, 2130969209, 2130969345, 2130969440,
                    2130970019, 2130970075 };

    /**
     * The longest array here, with 127 ids at positions 0 to 126: two eight-digit ids, then 125
     * ten-digit ones. Because it is so long, an insertion near the start moves over a hundred
     * positions. It contains runs of consecutive ids such as 2130968580 to 2130968592, where
     * position i holds 2130968578 + i for i from 2 to 14.
     */
    public static final int[] styleableIdsUpperE =
            { 16842839, 16842926, 2130968580, 2130968581,
                    2130968582, 2130968583, 2130968584, 2130968585,
                    2130968586, 2130968587, 2130968588, 2130968589,
                    2130968590, 2130968591, 2130968592, 2130968594,
                    2130968595, 2130968596, 2130968597, 2130968598,
                    2130968599, 2130968600, 2130968601, 2130968602,
                    2130968603, 2130968604, 2130968605, 2130968606,
                    2130968607, 2130968608, 2130968609, 2130968610,
                    2130968611, 2130968612, 2130968617, 2130968625,
                    2130968626, 2130968627, 2130968628, 2130968661,
                    2130968731, 2130968751, 2130968752, 2130968753,
                    2130968754, 2130968755, 2130968764, 2130968765,
                    2130968797, 2130968809, 2130968866, 2130968868,
                    2130968869, 2130968871, 2130968872, 2130968873,
                    2130968874, 2130968900, 2130968902, 2130968926,
                    2130968963, 2130969034, 2130969039, 2130969040,
                    2130969049, 2130969056, 2130969083, 2130969084,
                    2130969089, 2130969090, 2130969092, 2130969246,
                    2130969269, 2130969443, 2130969444, 2130969445,
                    2130969446, 2130969449, 2130969450, 2130969451,
                    2130969452, 2130969453, 2130969454, 2130969455,
                    2130969456, 2130969457, 2130969667, 2130969668,
                    2130969669, 2130969708, 2130969710, 2130969737,
                    2130969739, 2130969740, 2130969741, 2130969801,
                    2130969804, 2130969806, 2130969807, 2130969921,
                    2130969922, 2130969980, 2130970042, 2130970044,
                    2130970045, 2130970046, 2130970048, 2130970049,
                    2130970050, 2130970051, 2130970062, 2130970063,
                    2130970130, 2130970131, 2130970133, 2130970134,
                    2130970196, 2130970225, 2130970226, 2130970227,
                    2130970228, 2130970229, 2130970230, 2130970231,
                    2130970232, 2130970233, 2130970234 };

    /**
     * Holds 27 ten-digit ids, positions 0 to 26.
     */
    public static final int[] styleableIdsUpperF =
            { 2130968659, 2130968672, 2130968682, 2130968683,
                    2130968684, 2130968685, 2130968686, 2130968688,
                    2130968689, 2130968690, 2130968691, 2130968692,
                    2130968693, 2130968694, 2130968695, 2130968696,
                    2130968697, 2130968698, 2130969248, 2130969249,
                    2130969344, 2130969534, 2130969539, 2130969641,
                    2130969644, 2130970194, 2130970195 };

    /**
     * Nine ids; an eight-digit id at 0, then eight ten-digit ids.
     */
    public static final int[] styleableIdsH0 =
            { 16843065, 2130969232, 2130969279, 2130969560,
                    2130969861, 2130969864, 2130970143, 2130970146,
                    2130970151 };

    /**
     * Holds 17 ids, positions 0 to 16. Position 2 holds 2130969094, the id shared with
     * styleableIdsA and styleableIdsK.
     */
    public static final int[] styleableIdsQ0 =
            { 2130968623, 2130968680, 2130969094, 2130969146,
                    2130969147, 2130969148, 2130969149, 2130969150,
                    2130969151, 2130969152, 2130969239, 2130969553,
                    2130969622, 2130969658, 2130969660, 2130969661,
                    2130969753 };

    /**
     * Five ids; 16843072 at position 0, then four ten-digit ids.
     */
    public static final int[] styleableIdsR0 =
            { 16843072, 2130968934, 2130969299, 2130969827, 2130969835 };

    /**
     * Holds 24 ids in ascending order. The first five equal the first five of styleableIdsL6, and
     * the two arrays first differ at position 5 (2130968708 here, 2130968966 there).
     */
    public static final int[] styleableIdsS0 =
            { 16843039, 16843040, 16843840, 2130968680,
                    2130968707, 2130968708, 2130968709, 2130968710,
                    2130968711, 2130968713, 2130968714, 2130968715,
                    2130968716, 2130969220, 2130969481, 2130969482,
                    2130969483, 2130969658, 2130969660, 2130969661,
                    2130969665, 2130969827, 2130969835, 2130969860 };

    /**
     * A single id, valid only at position 0.
     */
    public static final int[] styleableIdsQ0Upper =
            { 2130968637 };

    /**
     * Two ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsR0Upper =
            { 2130969736, 2130969858 };

    /**
     * Holds 13 ids. It opens with 16843071, the only entry of styleableIdsC, followed by 16843072.
     */
    public static final int[] styleableIdsS0Upper =
            { 16843071, 16843072, 2130968771, 2130968772,
                    2130968773, 2130968775, 2130968776, 2130968777,
                    2130968953, 2130968954, 2130968956, 2130968957,
                    2130968959 };

    /**
     * Eleven consecutive ids, so position i holds 2130968779 + i; position 10 gives 2130968789.
     */
    public static final int[] styleableIdsU0 =
            { 2130968779, 2130968780, 2130968781, 2130968782,
                    2130968783, 2130968784, 2130968785, 2130968786,
                    2130968787, 2130968788, 2130968789 };

    /**
     * Four ids; an eight-digit id first, then three consecutive ten-digit ids from 2130968794.
     */
    public static final int[] styleableIdsW0 =
            { 16843016, 2130968794, 2130968795, 2130968796 };

    /**
     * Holds 42 ids in ascending order, seven eight-digit then 35 ten-digit, so positions 0 to 41
     * are valid. The pair 2130969827 and 2130969835 sits at positions 37 and 38.
     */
    public static final int[] styleableIdsX0 =
            { 16842804, 16842901, 16842904, 16842923,
                    16843039, 16843087, 16843237, 2130968801,
                    2130968802, 2130968806, 2130968807, 2130968810,
                    2130968811, 2130968812, 2130968814, 2130968815,
                    2130968816, 2130968817, 2130968818, 2130968819,
                    2130968820, 2130968825, 2130968826, 2130968827,
                    2130968829, 2130968846, 2130968847, 2130968848,
                    2130968849, 2130968850, 2130968851, 2130968852,
                    2130969112, 2130969236, 2130969253, 2130969260,
                    2130969763, 2130969827, 2130969835, 2130969869,
                    2130970064, 2130970080 };

    /**
     * Seven ten-digit ids, positions 0 to 6.
     */
    public static final int[] styleableIdsM1 =
            { 2130968800, 2130968821, 2130968822,
                    2130968823, 2130969811, 2130969897, 2130969899 };

    /**
     * Three ids that are not consecutive (2130969280, then 2130969282 and 2130969283), so no
     * arithmetic on the position gives the value.
     */
    public static final int[] styleableIdsN1 =
            { 2130969280, 2130969282, 2130969283 };

    /**
     * Two ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsO1 =
            { 2130968842, 2130968845 };

    /**
     * Three ids; 2130969512 at position 1 is also the only entry of styleableIdsF5.
     */
    public static final int[] styleableIdsR1 =
            { 2130968843, 2130969512, 2130969816 };

    /**
     * Holds 24 ten-digit ids, positions 0 to 23.
     */
    public static final int[] styleableIdsV1 =
            { 2130968857, 2130968858, 2130968859, 2130968960,
                    2130969130, 2130969131, 2130969132, 2130969133,
                    2130969134, 2130969135, 2130969136, 2130969137,
                    2130969145, 2130969211, 2130969538, 2130969789,
                    2130969791, 2130969951, 2130970113, 2130970115,
                    2130970116, 2130970123, 2130970126, 2130970129 };

    /**
     * Two consecutive ids, 2130969357 at 0 and 2130969358 at 1.
     */
    public static final int[] styleableIdsU2 =
            { 2130969357, 2130969358 };

    /**
     * Five ids: three eight-digit, then two ten-digit.
     */
    public static final int[] styleableIdsX2 =
            { 16843173, 16843551, 16844359, 2130968638,
                    2130969339 };

    /**
     * Four ids. The first two equal the first two of styleableIdsE4, and the arrays diverge at
     * position 2 (2130968766 here, 2130968758 there).
     */
    public static final int[] styleableIdsY2 =
            { 16843015, 2130968756, 2130968766, 2130968767 };

    /**
     * Holds 124 ids, positions 0 to 123, sharing most of its values with styleableIdsC2. Positions
     * 0 to 12 agree in both arrays, but at 13 this one has 16843551 while styleableIdsC2 has
     * 16843189. That array inserts two extra ids there, which moves 16843551 to its position 15.
     */
    public static final int[] styleableIdsZ2 = { 16842948, 16842960, 16842972, 16842996,
            16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
            16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
            16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
            16843770, 16843840, 2130968645, 2130968648, 2130968702, 2130968703,
            2130968704, 2130968792, 2130968939, 2130968940, 2130969069, 2130969179,
            2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185,
            2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191,
            2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969223,
            2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364,
            2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370,
            2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376,
            2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382,
            2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388,
            2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394,
            2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400,
            2130969401, 2130969402, 2130969403, 2130969404, 2130969406, 2130969407,
            2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416,
            2130969417, 2130969421, 2130969432, 2130969611, 2130969612, 2130969675,
            2130969690, 2130969699, 2130969731, 2130969732, 2130969733, 2130970154,
            2130970156, 2130970158, 2130970201 };

    /**
     * Holds 115 ids in ascending order, positions 0 to 114. Its long run from 2130969359 upward is
     * shared with styleableIdsZ2, styleableIdsC2 and styleableIdsH3, at a different starting
     * position in each.
     */
    public static final int[] styleableIdsA2 =
            { 16842948, 16842965, 16842966, 16842967, 16842968,
                    16842969, 16842972, 16842996, 16842997, 16842998,
                    16842999, 16843000, 16843001, 16843002, 16843039,
                    16843040, 16843071, 16843072, 16843699, 16843700,
                    16843701, 16843702, 16843840, 16844091, 16844092,
                    2130968702, 2130968703, 2130968704, 2130968792, 2130968833,
                    2130968834, 2130968835, 2130968836, 2130968837, 2130968936,
                    2130968939, 2130968940, 2130969179, 2130969180, 2130969181,
                    2130969182, 2130969183, 2130969184, 2130969185, 2130969186,
                    2130969187, 2130969188, 2130969189, 2130969190, 2130969191,
                    2130969193, 2130969194, 2130969195, 2130969196, 2130969197,
                    2130969223, 2130969349, 2130969359, 2130969360, 2130969361,
                    2130969362, 2130969363, 2130969364, 2130969365, 2130969366,
                    2130969367, 2130969368, 2130969369, 2130969370, 2130969371,
                    2130969372, 2130969373, 2130969374, 2130969375, 2130969376,
                    2130969377, 2130969378, 2130969379, 2130969380, 2130969381,
                    2130969382, 2130969383, 2130969384, 2130969385, 2130969386,
                    2130969387, 2130969388, 2130969389, 2130969390, 2130969391,
                    2130969392, 2130969393, 2130969394, 2130969395, 2130969396,
                    2130969397, 2130969398, 2130969399, 2130969400, 2130969401,
                    2130969402, 2130969403, 2130969404, 2130969406, 2130969407,
                    2130969411, 2130969412, 2130969413, 2130969414, 2130969415,
                    2130969416, 2130969417, 2130969421, 2130969426, 2130969432 };

    /**
     * Two ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsB2 =
            { 2130968944, 2130969694 };

    /**
     * Holds 122 ids in ascending order, positions 0 to 121. Compared with styleableIdsZ2, it adds
     * ids such as 16843189 and 16843190 and omits others such as 2130969377 and 2130969400. A
     * position used with one of the two arrays therefore cannot be reused with the other.
     */
    public static final int[] styleableIdsC2 =
            { 16842948, 16842960, 16842972, 16842996, 16842997,
                    16842999, 16843000, 16843001, 16843002, 16843039,
                    16843040, 16843071, 16843072, 16843189, 16843190,
                    16843551, 16843552, 16843553, 16843554, 16843555,
                    16843556, 16843557, 16843558, 16843559, 16843560,
                    16843701, 16843702, 16843770, 16843840, 2130968645,
                    2130968648, 2130968702, 2130968703, 2130968704, 2130968792,
                    2130968935, 2130968939, 2130968940, 2130969031, 2130969069,
                    2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
                    2130969184, 2130969185, 2130969186, 2130969187, 2130969188,
                    2130969189, 2130969190, 2130969191, 2130969193, 2130969194,
                    2130969195, 2130969196, 2130969197, 2130969223, 2130969359,
                    2130969360, 2130969361, 2130969362, 2130969363, 2130969364,
                    2130969365, 2130969366, 2130969367, 2130969368, 2130969369,
                    2130969370, 2130969371, 2130969372, 2130969373, 2130969374,
                    2130969375, 2130969376, 2130969378, 2130969379, 2130969380,
                    2130969381, 2130969382, 2130969383, 2130969384, 2130969385,
                    2130969386, 2130969387, 2130969388, 2130969389, 2130969390,
                    2130969391, 2130969392, 2130969393, 2130969394, 2130969395,
                    2130969396, 2130969397, 2130969398, 2130969399, 2130969401,
                    2130969402, 2130969403, 2130969404, 2130969406, 2130969407,
                    2130969411, 2130969412, 2130969413, 2130969414, 2130969415,
                    2130969416, 2130969417, 2130969421, 2130969432, 2130969611,
                    2130969612, 2130969675, 2130969690, 2130969699, 2130969733,
                    2130970156, 2130970158 };

    /**
     * Two ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsD2 =
            { 2130969338, 2130969949 };

    /**
     * Seven ids; 16842931 at position 0 is also the only entry of styleableIdsB.
     */
    public static final int[] styleableIdsE2 =
            { 16842931, 2130969354, 2130969355, 2130969356, 2130969405,
                    2130969419, 2130969420 };

    /**
     * Holds 11 ids, positions 0 to 10; five consecutive ids from 2130968991 occupy positions 1 to
     * 5.
     */
    public static final int[] styleableIdsF2 =
            { 2130968658, 2130968991, 2130968992, 2130968993, 2130968994,
                    2130968995, 2130969001, 2130969003, 2130969004, 2130969005, 2130969555 };

    /**
     * Eight ten-digit ids, positions 0 to 7.
     */
    public static final int[] styleableIdsG2 =
            { 2130968655, 2130968656, 2130968699, 2130968865, 2130969074, 2130969219, 2130969920, 2130970086 };

    /**
     * A single id, 2130969094, the value that appears in many of the longer arrays.
     */
    public static final int[] styleableIdsH2 =
            { 2130969094 };

    /**
     * Seven ids; 2130969094 is at position 1 here.
     */
    public static final int[] styleableIdsI2 =
            { 2130968856, 2130969094, 2130969138, 2130969139, 2130969236,
                    2130969869, 2130969886 };

    /**
     * Two ids; 2130968705 at position 0 is also the only entry of styleableIdsN2.
     */
    public static final int[] styleableIdsJ2 =
            { 2130968705, 2130968706 };

    /**
     * Holds 17 ids in ascending order, one eight-digit then sixteen ten-digit, positions 0 to 16.
     */
    public static final int[] styleableIdsM2 =
            { 16842766, 2130968680, 2130968681, 2130968730, 2130969094,
                    2130969112, 2130969153, 2130969154, 2130969236, 2130969250,
                    2130969536, 2130969725, 2130969763, 2130969827, 2130969835,
                    2130969869, 2130970186 };

    /**
     * One entry, equal to position 0 of styleableIdsJ2.
     */
    public static final int[] styleableIdsN2 =
            { 2130968705 };

    /**
     * Two ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsP2 =
            { 2130969317, 2130969441 };

    /**
     * Seven consecutive ids, so position i holds 2130969201 + i; position 6 gives 2130969207.
     */
    public static final int[] styleableIdsQ2 =
            { 2130969201, 2130969202, 2130969203,
                    2130969204, 2130969205, 2130969206, 2130969207 };

    /**
     * Ten ids: five eight-digit, then five ten-digit.
     */
    public static final int[] styleableIdsR2 =
            { 16844082, 16844083, 16844095, 16844143, 16844144,
                    2130969199, 2130969208, 2130969209, 2130969210, 2130970163 };

    /**
     * Three ids: two eight-digit, then one ten-digit at position 2.
     */
    public static final int[] styleableIdsS2 =
            { 16843017, 16843264, 2130969213 };

    /**
     * Three eight-digit ids; 16842961 sits at position 2.
     */
    public static final int[] styleableIdsW2 =
            { 16842755, 16842960, 16842961 };

    /**
     * Equal to styleableIdsW2 without its middle entry, so 16842961 is at position 1 here but at 2
     * there.
     */
    public static final int[] styleableIdsX2Upper = { 16842755, 16842961 };

    /**
     * Holds 12 ids, all eight-digit and ascending, positions 0 to 11.
     */
    public static final int[] styleableIdsY2Upper =
            { 16843165, 16843166, 16843169, 16843170,
                    16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

    /**
     * Two eight-digit ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsZ2Upper =
            { 16843173, 16844052 };

    /**
     * Holds 14 ten-digit ids, positions 0 to 13.
     */
    public static final int[] styleableIdsA3 =
            { 2130968642, 2130968717, 2130968749, 2130968962,
                    2130968985, 2130969270, 2130969271, 2130969272, 2130969273,
                    2130969655, 2130969765, 2130969766, 2130969784, 2130970204 };

    /**
     * Eight ten-digit ids, positions 0 to 7.
     */
    public static final int[] styleableIdsB3 =
            { 2130969481, 2130969482, 2130969483,
                    2130969658, 2130969660, 2130969661, 2130969663, 2130969665 };

    /**
     * Holds 19 ids. Positions 1 to 11 hold the same ids as positions 0 to 10 of styleableIdsF9, so
     * 16843770 is entry 10 here and entry 9 there.
     */
    public static final int[] styleableIdsC3 = { 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770,
            16843840, 2130968989, 2130969216,
            2130969611, 2130969613, 2130970154,
            2130970156, 2130970158 };

    /**
     * Holds 21 ids. The first 16 match styleableIdsF3 exactly, but from position 16 the arrays
     * differ by one id. Position 16 gives 2130970206 here and 2130970205 there.
     */
    public static final int[] styleableIdsD3 =
            { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
                    16843559, 16843560, 16843770, 16843840, 2130968989, 2130969216,
                    2130969611, 2130969613, 2130970156, 2130970158, 2130970206,
                    2130970207, 2130970208, 2130970209, 2130970210 };

    /**
     * Holds 12 ten-digit ids, positions 0 to 11.
     */
    public static final int[] styleableIdsE3 =
            { 2130968989, 2130969069, 2130969216, 2130969333, 2130969613,
                    2130969675, 2130969678, 2130969679, 2130969680, 2130969681, 2130969900, 2130970156 };

    /**
     * Holds 21 ids. It ends with 2130970205 through 2130970209 at positions 16 to 20, one below
     * the matching positions in styleableIdsD3.
     */
    public static final int[] styleableIdsF3 =
            { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
                    16843559, 16843560, 16843770, 16843840, 2130968989, 2130969216,
                    2130969611, 2130969613, 2130970156, 2130970158, 2130970205,
                    2130970206, 2130970207, 2130970208, 2130970209 };

    /**
     * Holds 13 ten-digit ids, positions 0 to 12.
     */
    public static final int[] styleableIdsG3 =
            { 2130969216, 2130969613, 2130969614, 2130969615, 2130969645,
                    2130969647, 2130969648, 2130970160, 2130970161, 2130970162, 2130970198, 2130970199, 2130970200 };

    /**
     * Holds 76 ids, positions 0 to 75: nine eight-digit ids, then 67 ten-digit ones, many of which
     * also appear in styleableIdsZ2, styleableIdsA2 and styleableIdsC2.
     */
    public static final int[] styleableIdsH3 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843701, 16843702, 2130968702, 2130968703,
            2130968704, 2130968792, 2130968939, 2130968940, 2130969223, 2130969359,
            2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365,
            2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371,
            2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377,
            2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383,
            2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389,
            2130969390, 2130969391, 2130969392, 2130969394, 2130969395, 2130969396,
            2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402,
            2130969403, 2130969404, 2130969406, 2130969407, 2130969411, 2130969412,
            2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969421,
            2130969432, 2130969535, 2130969541, 2130969558, 2130969563 };

    /**
     * Nine ids: five eight-digit, then four ten-digit.
     */
    public static final int[] styleableIdsI3 =
            { 16842927, 16842948, 16843046, 16843047, 16843048, 2130969044,
                    2130969054, 2130969551, 2130969868
            };

    /**
     * Four eight-digit ids; position 0 holds 16842931, the only entry of styleableIdsB.
     */
    public static final int[] styleableIdsJ3 =
            { 16842931, 16842996, 16842997, 16843137 };

    /**
     * Two ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsK3 =
            { 2130969277, 2130969281 };

    /**
     * Two consecutive eight-digit ids.
     */
    public static final int[] styleableIdsN3 =
            { 16843436, 16843437 };

    /**
     * Five ids; the first four are consecutive from 2130968673, so position i holds 2130968673 + i
     * for i from 0 to 3.
     */
    public static final int[] styleableIdsO3 =
            { 2130968673, 2130968674, 2130968675, 2130968676, 2130968680 };

    /**
     * Six consecutive ids, so position i holds 2130969484 + i.
     */
    public static final int[] styleableIdsP3 =
            { 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489 };

    /**
     * Seven ids: two eight-digit, then five ten-digit.
     */
    public static final int[] styleableIdsQ3 =
            { 16843296, 16843916, 2130969082, 2130969892, 2130969893, 2130969894, 2130969895 };

    /**
     * Holds 22 ids in ascending order. 16843191 to 16843194 sit at positions 1 to 4 here but at 0
     * to 3 in styleableIdsI4.
     */
    public static final int[] styleableIdsY3 = { 16842964, 16843191, 16843192, 16843193,
            16843194, 16843237, 2130968680, 2130968681,
            2130968973, 2130969094, 2130969251, 2130969254,
            2130969256, 2130969257, 2130969262, 2130969263,
            2130969763, 2130969827, 2130969835, 2130969953,
            2130969954, 2130970128 };

    /**
     * Four ids: one eight-digit, then three ten-digit.
     */
    public static final int[] styleableIdsT3 =
            { 16842766, 2130968799, 2130969811, 2130969899 };

    /**
     * Holds 11 ids. The last, 2130970245, still fits in an int because it is below
     * Integer.MAX_VALUE, 2147483647.
     */
    public static final int[] styleableIdsY3Upper = { 16843277, 2130968680, 2130969013, 2130969014, 2130969015, 2130969016,
            2130969629, 2130969738, 2130970243, 2130970244, 2130970245 };

    /**
     * Holds 10 ids in ascending order: four consecutive eight-digit ids at positions 0 to 3, then
     * six ten-digit ones.
     */
    public static final int[] styleableIdsI4 =
            { 16843191, 16843192, 16843193, 16843194, 2130969297, 2130969310,
                    2130969311, 2130969318, 2130969319, 2130969324 };

    /**
     * Holds 13 ids in ascending order, one eight-digit then twelve ten-digit.
     */
    public static final int[] styleableIdsT4 =
            { 16843237, 2130968774, 2130968801, 2130968803,
                    2130968804, 2130968805, 2130968806, 2130969763, 2130969827,
                    2130969835, 2130969943, 2130969953, 2130969954 };

    /**
     * Holds 11 ids. 2130968766 at position 5 and 2130970188 at position 10 are the two entries of
     * styleableIdsR4, found at positions 0 and 1 there.
     */
    public static final int[] styleableIdsE4 =
            { 16843015, 2130968756, 2130968758, 2130968760,
                    2130968761, 2130968766, 2130968790, 2130968808, 2130969116, 2130969123, 2130970188 };

    /**
     * Two consecutive ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsP4 =
            { 2130969944, 2130969945 };

    /**
     * Five ten-digit ids, positions 0 to 4.
     */
    public static final int[] styleableIdsQ4 =
            { 2130969045, 2130969051, 2130969052, 2130969055, 2130969346 };

    /**
     * Two ids, each also present in styleableIdsE4 at a different position.
     */
    public static final int[] styleableIdsR4 =
            { 2130968766, 2130970188 };

    /**
     * Two ids, 2130969827 and 2130969835. The same adjacent pair occurs inside many longer arrays,
     * for example at positions 21 and 22 of styleableIdsS0.
     */
    public static final int[] styleableIdsU4 =
            { 2130969827, 2130969835 };

    /**
     * Seven ids; four consecutive from 2130970089 at positions 0 to 3, then three consecutive from
     * 2130970147.
     */
    public static final int[] styleableIdsX4 =
            { 2130970089, 2130970090, 2130970091, 2130970092,
                    2130970147, 2130970148, 2130970149 };

    /**
     * Three ids, differing from styleableIdsC5 only at position 0 (16843958 here, 16842804 there).
     */
    public static final int[] styleableIdsY4 =
            { 16843958, 16844159, 2130969440 };

    /**
     * Three ids, matching styleableIdsY4 at positions 1 and 2.
     */
    public static final int[] styleableIdsC5 =
            { 16842804, 16844159, 2130969440 };

    /**
     * Three ten-digit ids, positions 0 to 2.
     */
    public static final int[] styleableIdsG5 =
            { 2130968680, 2130968844, 2130969337 };

    /**
     * Five ten-digit ids, positions 0 to 4.
     */
    public static final int[] styleableIdsH5 =
            { 2130969459, 2130969461, 2130969622, 2130969962, 2130970114 };

    /**
     * Six eight-digit ids, all of which also appear in styleableIdsO5.
     */
    public static final int[] styleableIdsN5 =
            { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

    /**
     * Holds 23 ids in ascending order, 13 eight-digit then 10 ten-digit, positions 0 to 22.
     */
    public static final int[] styleableIdsO5 =
            { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
                    16843231, 16843233, 16843234,
                    16843235, 16843236, 16843237,
                    16843375,
                    2130968593, 2130968613, 2130968615, 2130968641, 2130968945,
                    2130969262, 2130969263, 2130969643, 2130969862, 2130970136 };

    /**
     * Nine ids; six consecutive eight-digit ids from 16843052 sit at positions 1 to 6.
     */
    public static final int[] styleableIdsP5 =
            { 16842926, 16843052, 16843053, 16843054,
                    16843055, 16843056, 16843057, 2130969724,
                    2130969955 };

    /**
     * Six consecutive ids, so position i holds 2130969565 + i.
     */
    public static final int[] styleableIdsQ5 =
            { 2130969565, 2130969566, 2130969567,
                    2130969568, 2130969569, 2130969570 };

    /**
     * Holds 10 ten-digit ids, positions 0 to 9.
     */
    public static final int[] styleableIdsR5 =
            { 2130968645, 2130968648, 2130969069, 2130969610,
                    2130969612, 2130969675, 2130969731,
                    2130969732, 2130969733, 2130970156 };

    /**
     * Two ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsS5 =
            { 2130969646, 2130969649 };

    /**
     * Six ten-digit ids, positions 0 to 5.
     */
    public static final int[] styleableIdsT5 =
            { 2130968652, 2130968986, 2130969349,
                    2130969571, 2130969611, 2130969870 };

    /**
     * Two ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsU5 =
            { 2130969017, 2130969350 };

    /**
     * Three consecutive ids, so position i holds 2130970016 + i.
     */
    public static final int[] styleableIdsV5 =
            { 2130970016, 2130970017, 2130970018 };

    /**
     * Five ids: three eight-digit, then two ten-digit.
     */
    public static final int[] styleableIdsW5 =
            { 16843093, 16843097, 16843173, 2130969480, 2130969827 };

    /**
     * Holds 16 ten-digit ids, positions 0 to 15.
     */
    public static final int[] styleableIdsX5 =
            { 2130968616, 2130968680, 2130969094, 2130969295,
                    2130969296, 2130969301, 2130969302,
                    2130969307, 2130969308, 2130969309,
                    2130969321, 2130969322, 2130969323,
                    2130969324, 2130969342, 2130969552 };

    /**
     * Eight ten-digit ids; the last two are the 2130969827, 2130969835 pair.
     */
    public static final int[] styleableIdsY5 =
            { 2130969226, 2130969305, 2130969554, 2130969658,
                    2130969663, 2130969665, 2130969827,
                    2130969835 };

    /**
     * Holds 36 ids in ascending order, positions 0 to 35, beginning with 16842931 like
     * styleableIdsB.
     */
    public static final int[] styleableIdsZ5 = { 16842931, 16842964, 16842973, 16843039,
            2130968733, 2130969051, 2130969052, 2130969080,
            2130969094, 2130969226, 2130969296, 2130969298,
            2130969300, 2130969301, 2130969302, 2130969304,
            2130969309, 2130969310, 2130969311, 2130969312,
            2130969313, 2130969314, 2130969315, 2130969316,
            2130969320, 2130969322, 2130969324, 2130969325,
            2130969552, 2130969827, 2130969835, 2130969956,
            2130969957, 2130969958, 2130969959, 2130970137 };

    /**
     * Two ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsA5 =
            { 2130968841, 2130970014 };

    /**
     * Holds 19 ten-digit ids, positions 0 to 18.
     */
    public static final int[] styleableIdsB5 = { 2130968660, 2130969066, 2130969067, 2130969068, 2130969439, 2130969531,
            2130969540, 2130969616, 2130969627, 2130969651, 2130969764, 2130969924,
            2130969925, 2130969926, 2130969927, 2130969928, 2130970138,
            2130970139, 2130970140 };

    /**
     * Three ids: two eight-digit, then one ten-digit.
     */
    public static final int[] styleableIdsC5Upper =
            { 16843126, 16843465, 2130969654 };

    /**
     * A single id, valid only at position 0.
     */
    public static final int[] styleableIdsD5 =
            { 2130969940 };

    /**
     * Five ids: two eight-digit, then three ten-digit.
     */
    public static final int[] styleableIdsE5 =
            { 16842972, 16843551, 2130969393, 2130969611, 2130970201 };

    /**
     * One entry, 2130969512, also found at position 1 of styleableIdsR1.
     */
    public static final int[] styleableIdsF5 =
            { 2130969512 };

    /**
     * Two ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsH5Upper =
            { 2130969561, 2130970193 };

    /**
     * Two ids, at positions 0 and 1.
     */
    public static final int[] styleableIdsI5 =
            { 2130969657, 2130969664 };

    /**
     * Holds 12 ids; five consecutive ids from 2130969155 sit at positions 3 to 7.
     */
    public static final int[] styleableIdsJ5 =
            { 16842948, 16842987, 16842993, 2130969155, 2130969156,
                    2130969157, 2130969158, 2130969159, 2130969352, 2130969760, 2130969905, 2130969930 };

    /**
     * A single id, valid only at position 0.
     */
    public static final int[] styleableIdsL5 =
            { 2130969287 };

    /**
     * A single id, valid only at position 0.
     */
    public static final int[] styleableIdsM5 =
            { 2130968712 };

    /**
     * Holds 13 ids: three eight-digit, then ten ten-digit.
     */
    public static final int[] styleableIdsO5Upper =
            { 16842804, 16843087, 16843088, 2130968680, 2130969019, 2130969022,
                    2130969094, 2130969212, 2130969237, 2130969622, 2130969953, 2130969954, 2130970112 };

    /**
     * Holds 29 ids in ascending order, seven eight-digit then 22 ten-digit, positions 0 to 28.
     */
    public static final int[] styleableIdsP5Upper = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
            2130968646, 2130968647, 2130968662, 2130968670, 2130968680,
            2130968846, 2130968933, 2130969021, 2130969221, 2130969226,
            2130969237, 2130969264, 2130969348, 2130969734, 2130969735,
            2130969798, 2130969799, 2130969800, 2130969960, 2130969971,
            2130970187, 2130970202 };

    /**
     * Holds 10 ids from 2130968968 to 2130968978 without 2130968973. Positions 0 to 4 hold
     * 2130968968 + i, and positions 5 to 9 hold 2130968969 + i; position 5 gives 2130968974.
     */
    public static final int[] styleableIdsQ5Upper =
            { 2130968968, 2130968969, 2130968970,
                    2130968971, 2130968972, 2130968974, 2130968975,
                    2130968976, 2130968977, 2130968978 };

    /**
     * Holds 11 ids; seven from 2130968953 upward fill positions 0 to 6.
     */
    public static final int[] styleableIdsB6 =
            { 2130968953, 2130968954, 2130968955, 2130968956,
                    2130968957, 2130968958, 2130968959, 2130969827, 2130969835,
                    2130969953, 2130969954 };

    /**
     * Eight ids. The first five match styleableIdsS0, and the two arrays part at position 5.
     */
    public static final int[] styleableIdsL6 =
            { 16843039, 16843040, 16843840, 2130968680, 2130968707, 2130968966,
                    2130969827, 2130969835 };

    /**
     * Holds 25 ids in ascending order, positions 0 to 24.
     */
    public static final int[] styleableIdsR6 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969224,
            2130969225, 2130969340, 2130969341, 2130969562, 2130970087,
            2130970088, 2130970093, 2130970094, 2130970095, 2130970099,
            2130970100, 2130970101, 2130970105, 2130970106, 2130970107,
            2130970143, 2130970144, 2130970145, 2130970150 };

    /**
     * Three consecutive ids, so position i holds 2130969902 + i.
     */
    public static final int[] styleableIdsS6 =
            { 2130969902, 2130969903, 2130969904 };

    /**
     * Holds 10 ids: one eight-digit, then nine ten-digit.
     */
    public static final int[] styleableIdsT6 =
            { 16843039, 2130968614, 2130968649, 2130968677, 2130968680,
                    2130968681, 2130969094, 2130969532, 2130969827, 2130969835 };

    /**
     * Five ids: four eight-digit, then one ten-digit.
     */
    public static final int[] styleableIdsE6 =
            { 16842930, 16843126, 16843131, 16843362, 2130969709 };

    /**
     * Two ids; 2130968941 at position 1 is also at position 0 of styleableIdsH9.
     */
    public static final int[] styleableIdsF6 =
            { 16842960, 2130968941 };

    /**
     * Six eight-digit ids, identical in value and order to styleableIdsH.
     */
    public static final int[] styleableIdsG6 =
            { 16843036, 16843156, 16843157, 16843158,
                    16843532, 16843533 };

    /**
     * One entry, 16843161, the same id as position 1 of styleableIdsI.
     */
    public static final int[] styleableIdsH6 =
            { 16843161 };

    /**
     * A single id, valid only at position 0.
     */
    public static final int[] styleableIdsI6 =
            { 2130969023 };

    /**
     * Holds 14 ids: three eight-digit, then eleven ten-digit.
     */
    public static final int[] styleableIdsJ6 =
            { 16843044, 16843045, 16843074, 2130969873,
                    2130969923, 2130969976, 2130969977,
                    2130969981, 2130970096,
                    2130970097, 2130970098,
                    2130970142, 2130970152, 2130970153 };

    /**
     * One entry, 2130970188, which is also the last entry of styleableIdsE4 and styleableIdsR4.
     */
    public static final int[] styleableIdsK6 =
            { 2130970188 };

    /**
     * Three eight-digit ids, positions 0 to 2.
     */
    public static final int[] styleableIdsL6Upper =
            { 16842754, 16842994, 16843087 };

    /**
     * Holds 27 ids from 2130969984 to 2130970013 without 2130970005, 2130970007 and 2130970010.
     * Positions 0 to 20 hold 2130969984 + i, and position 21 gives 2130970006.
     */
    public static final int[] styleableIdsM6 =
            { 2130969984, 2130969985, 2130969986, 2130969987, 2130969988, 2130969989,
                    2130969990, 2130969991, 2130969992, 2130969993, 2130969994,
                    2130969995, 2130969996, 2130969997, 2130969998, 2130969999,
                    2130970000, 2130970001, 2130970002, 2130970003, 2130970004,
                    2130970006, 2130970008, 2130970009, 2130970011, 2130970012, 2130970013 };

    /**
     * Holds 16 ids, 12 eight-digit then 4 ten-digit, positions 0 to 15.
     */
    public static final int[] styleableIdsO7 =
            { 16842901, 16842902, 16842903, 16842904,
                    16842906, 16842907, 16843105,
                    16843106, 16843107, 16843108,
                    16843692, 16844165, 2130969200,
                    2130969209, 2130970019, 2130970075 };

    /**
     * A single id, valid only at position 0.
     */
    public static final int[] styleableIdsC7 =
            { 2130970070 };

    /**
     * Holds 74 ids in ascending order, positions 0 to 73. That matches the largest constant value,
     * 73, which is resIndexY8.
     */
    public static final int[] styleableIdsE7 = { 16842766, 16842906, 16843039, 16843071,
            16843088, 16843095, 16843098, 2130968738,
            2130968739, 2130968740, 2130968741, 2130968742,
            2130968743, 2130968744, 2130968745, 2130968746,
            2130968747, 2130968748, 2130968979,
            2130968980, 2130968981, 2130968982,
            2130968983, 2130968984, 2130968987,
            2130968988, 2130969102, 2130969103,
            2130969104, 2130969105, 2130969106,
            2130969107, 2130969108, 2130969109,
            2130969117, 2130969118, 2130969119,
            2130969120, 2130969121, 2130969122,
            2130969124, 2130969125, 2130969129,
            2130969228, 2130969229, 2130969230,
            2130969231, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969670,
            2130969671, 2130969672, 2130969673,
            2130969674, 2130969691, 2130969692,
            2130969693, 2130969721, 2130969722,
            2130969723, 2130969827, 2130969835,
            2130969933, 2130969934, 2130969935,
            2130969936, 2130969937, 2130969938,
            2130969939, 2130969968, 2130969969,
            2130969970
    };

    /**
     * Three ids: one eight-digit, then two consecutive ten-digit.
     */
    public static final int[] styleableIdsZ8 =
            { 16842804, 2130969110, 2130969111 };

    /**
     * Holds 30 ids in ascending order; six consecutive ids from 2130968946 sit at positions 5 to
     * 10.
     */
    public static final int[] styleableIdsD9 = { 16842927, 16843072, 2130968757, 2130968854,
            2130968855, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951,
            2130969458, 2130969460, 2130969533,
            2130969552, 2130969620, 2130969621,
            2130969709, 2130969961, 2130969963,
            2130969964, 2130970113, 2130970117,
            2130970118, 2130970119, 2130970120,
            2130970121, 2130970122, 2130970124,
            2130970125
    };

    /**
     * Eight ids: seven eight-digit, then one ten-digit at position 7.
     */
    public static final int[] styleableIdsE9 =
            { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968680 };

    /**
     * Holds 12 ids, equal to positions 1 to 11 of styleableIdsC3 except the last. Position 11
     * holds 2130970154, where styleableIdsC3 has 2130968989 at position 12.
     */
    public static final int[] styleableIdsF9 =
            { 16843552, 16843553, 16843554, 16843555,
                    16843556, 16843557, 16843558,
                    16843559, 16843560, 16843770,
                    16843840, 2130970154
            };

    /**
     * Holds 11 ids: one eight-digit, then ten ten-digit.
     */
    public static final int[] styleableIdsG9 =
            { 16842960, 2130968668, 2130968937, 2130968938, 2130969086, 2130969350, 2130969608,
                    2130969675, 2130969931, 2130970155, 2130970157
            };

    /**
     * Five ids; four consecutive from 2130969747 sit at positions 1 to 4.
     */
    public static final int[] styleableIdsH9 =
            { 2130968941, 2130969747, 2130969748, 2130969749, 2130969750 };

    /**
     * Five ids: two eight-digit, then three ten-digit.
     */
    public static final int[] styleableIdsI9 =
            { 16842752, 16842970, 2130969659, 2130969662, 2130970085 };

    /**
     * Three ids: one eight-digit, then two consecutive ten-digit.
     */
    public static final int[] styleableIdsJ9 =
            { 16842964, 2130968680, 2130968681 };

    /**
     * One entry, 16842948, which is also the first entry of styleableIdsZ2, styleableIdsA2,
     * styleableIdsC2, styleableIdsH3 and styleableIdsJ5.
     */
    public static final int[] styleableIdsK9 =
            { 16842948 };

    /**
     * Three eight-digit ids; the last two, 16842994 and 16842995, are consecutive.
     */
    public static final int[] styleableIdsL9 =
            { 16842960, 16842994, 16842995 };

}
