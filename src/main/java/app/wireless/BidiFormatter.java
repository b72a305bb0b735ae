/*
 * Wraps text in Unicode direction marks so it keeps its own direction inside a left-to-right or
 * right-to-left context. getEntryDirection scans forward for the first strongly directed character
 * outside any embedding, and getExitDirection scans backward for the last. Each returns -1 for
 * left-to-right, 1 for right-to-left and 0 when nothing decides. unicodeWrap combines these with
 * the FIRST_STRONG_LTR heuristic from TextDirectionHeuristics to choose a leading mark, an
 * embedding around the text and a trailing mark. The two shared instances differ only in the
 * context direction they assume.
 */
package app.wireless;

import app.core.DirectionHeuristic;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    public static final BidiFormatter LTR_INSTANCE;
    public static final BidiFormatter RTL_INSTANCE;
    public static final String LRM_STRING;
    public static final String RLM_STRING;
    /**
     * True when the surrounding text runs right to left; it decides which marks unicodeWrap adds.
     */
    public final boolean isRtlContext;

    // Directionality classes: 0 = left-to-right, 1/2 = right-to-left, 9 = boundary neutral,
    // 14/15 = LTR embedding/override, 16/17 = RTL embedding/override, 18 = pop directional format.
    public static int getEntryDirection(CharSequence charSequence) {
        // Reads characters forward and returns at the first strong character at embedding level 0,
        // while embedding codes raise or lower the level. The loop also stops at the first other
        // character found inside an embedding and remembers that level. Example: "abc" returns -1
        // at 'a', and U+202B followed by a Hebrew letter stops at level 1 with direction 1.
        DirectionalityEstimator estimator = new DirectionalityEstimator(charSequence);
        estimator.charIndex = 0;
        int firstNonEmptyEmbeddingLevel = 0;
        int embeddingDirection = 0;
        int embeddingLevel = 0;
        while (true) {
            int index = estimator.charIndex;
            if (index >= estimator.length || firstNonEmptyEmbeddingLevel != 0) {
                break;
            }
            CharSequence text = estimator.text;
            byte directionality;
            // A high surrogate is read as a code point and advances charIndex by its char count.
            // Other characters below U+0700 use the estimator's table, and the rest ask Character.
            if (Character.isHighSurrogate(estimator.lastChar = text.charAt(index))) {
                int codePoint = Character.codePointAt(text, estimator.charIndex);
                estimator.charIndex += Character.charCount(codePoint);
                directionality = Character.getDirectionality(codePoint);
            } else {
                estimator.charIndex++;
                char lastChar = estimator.lastChar;
                if (lastChar < '\u0700') {
                    directionality = DirectionalityEstimator.DIR_TYPE_CACHE[lastChar];
                } else {
                    directionality = Character.getDirectionality(lastChar);
                }
            }
            if (directionality != 0) {
                if (directionality != 1 && directionality != 2) {
                    // Boundary neutrals are skipped without changing any state.
                    if (directionality == 9) {
                        continue;
                    }
                    switch (directionality) {
                        case 14:
                        case 15:
                            embeddingLevel++;
                            embeddingDirection = -1;
                            continue;
                        case 16:
                        case 17:
                            embeddingLevel++;
                            embeddingDirection = 1;
                            continue;
                        case 18:
                            embeddingLevel--;
                            embeddingDirection = 0;
                            continue;
                        default:
                            break;
                    }
                } else if (embeddingLevel == 0) {
                    return 1;
                }
            } else if (embeddingLevel == 0) {
                return -1;
            }
            // Reached by weak or neutral characters, and by strong ones inside an embedding; a
            // nonzero level here ends the loop.
            firstNonEmptyEmbeddingLevel = embeddingLevel;
        }
        if (firstNonEmptyEmbeddingLevel != 0) {
            // An opening code seen last before that character gives the answer directly; after a
            // pop, the direction has to be found by walking back.
            if (embeddingDirection != 0) {
                return embeddingDirection;
            }
            // Walking back, a pop raises the level again and an opening code lowers it, until the
            // opening code at the remembered level names the direction.
            while (estimator.charIndex > 0) {
                switch (estimator.dirTypeBackward()) {
                    case 14:
                    case 15:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return -1;
                        }
                        break;
                    case 16:
                    case 17:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return 1;
                        }
                        break;
                    case 18:
                        embeddingLevel++;
                        continue;
                    default:
                        continue;
                }
                embeddingLevel--;
            }
        }
        // Text whose characters decide nothing, such as "123 ", gives 0.
        return 0;
    }

    public static int getExitDirection(CharSequence charSequence) {
        DirectionalityEstimator estimator = new DirectionalityEstimator(charSequence);
        // Starts past the last character and walks back toward the start.
        estimator.charIndex = estimator.length;
        int embeddingLevel = 0;
        outer:
        while (true) {
            // Holds the level of the last non-neutral character; continue outer restarts here and
            // updates it to the current level.
            int lastNonEmptyEmbeddingLevel = embeddingLevel;
            while (estimator.charIndex > 0) {
                byte directionality = estimator.dirTypeBackward();
                if (directionality != 0) {
                    if (directionality != 1 && directionality != 2) {
                        if (directionality != 9) {
                            switch (directionality) {
                                case 14:
                                case 15:
                                    if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                                        return -1;
                                    }
                                    break;
                                case 16:
                                case 17:
                                    if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                                        return 1;
                                    }
                                    break;
                                case 18:
                                    // Walking backwards a pop opens an embedding, so the level
                                    // rises; an opening code that does not decide closes it again
                                    // below.
                                    embeddingLevel++;
                                    continue;
                                default:
                                    if (lastNonEmptyEmbeddingLevel == 0) {
                                        continue outer;
                                    }
                                    continue;
                            }
                            embeddingLevel--;
                        }
                        continue;
                    }
                    if (embeddingLevel != 0) {
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            continue outer;
                        }
                        continue;
                    }
                    // A right-to-left character at level 0 decides at once: "abc" followed by a
                    // Hebrew letter returns 1.
                    return 1;
                }
                // A left-to-right character at level 0 returns -1, as for "abc".
                if (embeddingLevel == 0) {
                    return -1;
                }
                if (lastNonEmptyEmbeddingLevel == 0) {
                    continue outer;
                }
            }
            // No deciding character was found, as in "123 ", so the result is 0.
            return 0;
        }
    }

    public BidiFormatter(boolean rtlContext) {
        DirectionHeuristic defaultHeuristic = TextDirectionHeuristics.LTR;
        this.isRtlContext = rtlContext;
    }

    static {
        DirectionHeuristic defaultHeuristic = TextDirectionHeuristics.FIRST_STRONG_LTR;
        RTL_INSTANCE = new BidiFormatter(true);
        LTR_INSTANCE = new BidiFormatter(false);
        // U+200E is the left-to-right mark and U+200F the right-to-left mark.
        LRM_STRING = Character.toString('\u200E');
        RLM_STRING = Character.toString('\u200F');
    }

    public final SpannableStringBuilder unicodeWrap(CharSequence charSequence) {
        DirectionHeuristic directionHeuristic = TextDirectionHeuristics.FIRST_STRONG_LTR;
        // null text gives null rather than an empty builder.
        if (charSequence == null) {
            return null;
        }
        // The direction of the whole text comes from the first-strong heuristic applied over its
        // full length.
        boolean isRtl = directionHeuristic.isRtl(charSequence, charSequence.length());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        boolean entryIsRtl = (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR).isRtl(charSequence, charSequence.length());
        String str = "";
        // In a left-to-right context a leading LRM is added when the text starts right to left. In
        // a right-to-left context a leading RLM is added when it does not. The else-branch means
        // at most one mark is added.
        if (!this.isRtlContext && (entryIsRtl || getEntryDirection(charSequence) == 1)) {
            str = LRM_STRING;
        } else if (this.isRtlContext && (!entryIsRtl || getEntryDirection(charSequence) == -1)) {
            str = RLM_STRING;
        }
        spannableStringBuilder.append(str);
        // When the text's direction differs from the context it is enclosed in an embedding,
        // U+202B for right-to-left or U+202A for left-to-right, closed by U+202C.
        if (isRtl != this.isRtlContext) {
            spannableStringBuilder.append(isRtl ? '\u202B' : '\u202A');
            spannableStringBuilder.append(charSequence);
            spannableStringBuilder.append('\u202C');
        } else {
            spannableStringBuilder.append(charSequence);
        }
        boolean exitIsRtl = (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR).isRtl(charSequence, charSequence.length());
        // The trailing mark follows the same rule at the end of the text. It is LRM in a
        // left-to-right context when the text ends right to left, RLM in a right-to-left context
        // when it ends left to right, and otherwise nothing.
        spannableStringBuilder.append((this.isRtlContext || !(exitIsRtl || getExitDirection(charSequence) == 1)) ? (!this.isRtlContext || (exitIsRtl && getExitDirection(charSequence) != -1)) ? "" : RLM_STRING : LRM_STRING);
        return spannableStringBuilder;
    }
}
