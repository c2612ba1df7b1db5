/*
 * Runs jq-style queries over a small JSON tree, both as a single compiled query with an optional
 * result and as a map of named queries. A query that cannot be parsed throws when it is compiled,
 * with the query text in the message. A query that fails while running gives an empty result
 * instead of an exception.
 */
package com.elberen.vcf.lcm.common.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.IntNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class JqUtilsTest {

    private final JsonNode data = json("{\"name\": \"vcf\", \"nodes\": [{\"id\": 1}, {\"id\": 2}]}");

    @Test
    void queriesRunOverJson() {
        // The ids 1 and 2 are collected into an array and summed, giving 3.
        assertThat(JqUtils.runQuery(data, JqUtils.toJsonQuery("[.nodes[].id] | add"), null))
                .contains(IntNode.valueOf(3));

        Map<String, JsonNode> results = JqUtils.runQueries(data, Map.of("name", ".name", "missing", ".absent"), null);
        assertThat(results.get("name").asText()).isEqualTo("vcf");
        // A path with nothing in the data keeps its key, mapped to null, rather than being left
        // out.
        assertThat(results).containsEntry("missing", null);
    }

    @Test
    void badQueriesAreReported() {
        assertThatThrownBy(() -> JqUtils.toJsonQuery(".nodes["))
                .isInstanceOf(RuntimeException.class)
                .hasMessage("Failed to parse the json query : .nodes[");
        // A query that fails while running gives no result.
        assertThat(JqUtils.runQuery(data, JqUtils.toJsonQuery(".name + 1"), null)).isEmpty();
    }

    private static JsonNode json(String text) {
        // The checked parse exception is wrapped so the helper can serve in a field initializer.
        try {
            return new ObjectMapper().readTree(text);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
