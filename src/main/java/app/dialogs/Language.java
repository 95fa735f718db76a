/*
 * Display languages; getLocalizedText switches on ordinals, so declaration order matters.
 */
package app.dialogs;

public enum Language {
    English,
    TraditionalChinese,
    SimplifiedChinese,
    None;
}
