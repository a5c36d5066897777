/*
 * Builds SQL where text from a key, an operator and a value. Combining two clauses gives a new
 * object, or returns one operand unchanged.
 */
package com.bit.pmcrg.dispatchclient.database;

/**
 * A where condition as SQL text. Combined clauses are parenthesised, so a.and(b.or(c)) reads
 * "(a) AND ((b) OR (c))"; an empty clause combined with another gives the other.
 */
class WhereClause {
    String clause;

    WhereClause() {
    }

    WhereClause(String key, String op, String value) {
        // The parts are joined without spaces, so ("ssi", "=", "5") gives ssi=5; any quoting must
        // already be in the value.
        clause = key + op + value;
    }

    WhereClause and(WhereClause other) {
        return combine(" AND ", other);
    }

    WhereClause or(WhereClause other) {
        return combine(" OR ", other);
    }

    private WhereClause combine(String op, WhereClause other) {
        if (clause == null) {
            return other;
        }
        if (other.clause == null) {
            return this;
        }
        WhereClause result = new WhereClause();
        result.clause = "(" + clause + ")" + op + "(" + other.clause + ")";
        return result;
    }
}
