/*
 * Maps experience points to levels 0 to 100 using a cumulative table whose entries are divided by
 * ten at lookup. It also holds the scaling rules that turn game points, spent coins and levels
 * into experience or bonus amounts.
 */
package com.ralralio.buddyv2.SavedData;

public class LevelList {

    static int[] ExpRunningTotal = {0,50,200,475,905,1565,2540,3935,5870,8500,11985,16510,22280,29520,38475,49410,62605,78370,97020,118905,144380,173835,
    207665,246295,290170,339745,395505,457945,527590,604980,690675,785250,889310,1003470,1128370,1264665,1413040,1574185,
    1748820,1937685,2141535,2361145,2597315,2850855,3122605,3413420,3724175,4055765,4409105,4785125,5184785,5609055,6058930,6535420,7039560,7572405,
    8135025,8728510,9353975,10012550,10705385,11433655,12198545,13001270,13843060,14725160,15648845,16615400,17626135,
    18682380, 19785480, 20936805, 22137740, 23389695, 24694100, 26052400, 27466060, 28936565, 30465425, 32054160, 33704320,
    35417470,37195195,39039100,40950805,42931960,44984225,47109280,49308835,51584610,53938345,56371805,
    58886775,61485055,64168465,66938845,69798055,72747980,75790515,78927585};

    static int getLevel(int Exp) {
        for (int i = 0; i < ExpRunningTotal.length; i++) {
            // Returns the first index whose threshold (entry / 10) is above Exp. For example, with
            // Exp 30 the thresholds 0, 5 and 20 are not above it but 47 is, so the level is 3. Any
            // Exp at or past the last threshold is level 100.
            if (Exp < (ExpRunningTotal[i] / 10))
                return i;
        }
        return 100;
    }

    static int ExpToNextLevel(int Exp) {
        int currentLevel = getLevel(Exp);
        if (currentLevel == 100)
            return 0;
        // Distance to that same threshold, e.g. Exp 30 gives 47 - 30 = 17.
        return (ExpRunningTotal[currentLevel] / 10) - Exp;
    }

    //  Scales the exp given per point gained by playing a game
    private static int GAME_SCALE = 1;

    static int calcGameExp(int Points) {
        return Points / GAME_SCALE;
    }

    //  Scales the amount of exp given when spending coins
    private static int FOOD_SCALE = 1;

    static int calcSpendExp(int coins) {
        return coins / FOOD_SCALE;
    }

    //  Scales level up bonus
    private static int LEVEL_BONUS = 10;

    static int calcLevelBonus(int level) {
        return (level * LEVEL_BONUS);
    }
}
