/*
 * Quest choices, each with a display name returned by toString and a module name. ALL_QUESTS has
 * an empty module name.
 */
package com.lanrafen.plugin;

public enum LanraFenQuest {
    ALL_QUESTS("Все квесты", ""),
    QUEST_JAVA_SYNTAX("Java Syntax Quest", "1.JavaSyntax"),
    QUEST_JAVA_CORE("Java Core Quest", "2.JavaCore"),
    QUEST_JAVA_MULTITHREADING("Java Multithreading Quest", "3.JavaMultithreading"),
    QUEST_JAVA_COLLECTIONS("Java Collections Quest", "4.JavaCollections"),
    ONLINE_INTERNSHIP("LanraFen Online Internship", "5.OnlineInternship");

    private final String questName;
    private final String moduleName;
    private LanraFenQuest(String questName, String moduleName) {
        this.questName = questName;
        this.moduleName = moduleName;
    }

    @Override
    public String toString() {
        return questName;
    }


    //For filter
    public String getFilterParameter() {
        // Returns the constant name, for example "QUEST_JAVA_CORE", not the module name
        // "2.JavaCore".
        return super.toString();
    }

    public String getModuleName() {
        return moduleName;
    }
}
