/*
 * Level choices for task filtering. Each constant carries a Russian display label, which toString
 * returns, and a numeric filter value; ALL maps to -1.
 */
package com.lanrafen.plugin;

public enum LanraFenLevel {
    ALL("Все уровни", -1),

    ZERO("0 уровень", 0),
    ONE("1 уровень", 1),
    TWO("2 уровень", 2),
    THREE("3 уровень", 3),
    FOUR("4 уровень", 4),
    FIVE("5 уровень", 5),
    SIX("6 уровень", 6),
    SEVEN("7 уровень",7),
    EIGHT("8 уровень", 8),
    NINE("9 уровень", 9),
    TEN("10 уровень", 10);


    private final String levelName;
    private final int levelFilterParameter;
    private LanraFenLevel(String levelName,  int levelFilterParameter) {
        this.levelName = levelName;
        this.levelFilterParameter = levelFilterParameter;
    }

    @Override
    public String toString() {
        return levelName;
    }


   //For filter
    public String getFilterParameter() {
        // For example, FIVE gives "5" and ALL gives "-1".
        return String.valueOf(levelFilterParameter);
    }

    //get Original Name
    public String getOriginalName() {
        // Calling super bypasses the overridden toString and returns the constant name, for
        // example "FIVE".
        return super.toString();
    }
}
