package com.elberen.vcf.lcm.common.util;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.validation.constraints.NotEmpty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import net.thisptr.jackson.jq.BuiltinFunctionLoader;
import net.thisptr.jackson.jq.JsonQuery;
import net.thisptr.jackson.jq.Scope;
import net.thisptr.jackson.jq.Version;
import net.thisptr.jackson.jq.Versions;
import net.thisptr.jackson.jq.exception.JsonQueryException;

/**
 * Utility class for JSON query operations using the jq query language.
 * This class provides methods for parsing and executing jq queries on JSON data.
 */
@Slf4j
public class JqUtils {

    private static final Version JQ_VERSION = Versions.JQ_1_6;

    // Holds jq's builtin functions (length, select, map, ...) for queries run without a scope.
    private static final Scope ROOT_SCOPE = Scope.newEmptyScope();

    static {
        BuiltinFunctionLoader.getInstance().loadFunctions(JQ_VERSION, ROOT_SCOPE);
    }

    /**
     * Converts a string representation of a jq query to a JsonQuery object.
     * 
     * @param query The jq query string.
     * @return A JsonQuery object representing the compiled query.
     * @throws RuntimeException if the query cannot be parsed.
     */
    public static JsonQuery toJsonQuery(String query) {
        try {
            return JsonQuery.compile(query, JQ_VERSION);
        } catch (JsonQueryException jqe) {
            String message = String.format(
                    "Failed to parse the json query : %s", query);
            log.error(message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Executes a jq query on a JSON node.
     * 
     * @param jsonNode The JSON node to query.
     * @param jsonQuery The jq query to execute.
     * @param scope The scope for variables (can be null).
     * @return An Optional containing the result of the query, or empty if the query fails or returns null.
     */
    public static Optional<JsonNode> runQuery(@NonNull JsonNode jsonNode, @NonNull JsonQuery jsonQuery,
                                              Scope scope) {
        Optional<JsonNode> queryOutput = Optional.empty();
        if (scope == null) {
            scope = Scope.newChildScope(ROOT_SCOPE);
        }

        try {
            List<JsonNode> queryResult = new ArrayList<>();
            jsonQuery.apply(scope, jsonNode, queryResult::add);
            if (!queryResult.isEmpty() && !queryResult.get(0).isNull()) {
                queryOutput = Optional.ofNullable(queryResult.get(0));
            }
        } catch (JsonQueryException jsonQueryException) {
            log.debug("Exception in processing JQ expression {}:", jsonNode, jsonQueryException);
        }
        return queryOutput;
    }

    /**
     * Executes multiple jq queries on a JSON node.
     * 
     * @param data The JSON node to query.
     * @param queries A map of query names to query strings.
     * @param scope The scope for variables (can be null).
     * @return A map of query names to query results.
     */
    public static Map<String, JsonNode> runQueries(@NonNull JsonNode data,
                                                   @NotEmpty Map<String, String> queries, Scope scope) {
        Map<String, JsonNode> results = new HashMap<>();
        for (Map.Entry<String, String> entry : queries.entrySet()) {
            String name = entry.getKey();
            String query = entry.getValue();

            log.info("Applying query {}: {}", name, query);

            Optional<JsonNode> result = runQuery(data, toJsonQuery(query), scope);

            if (result.isPresent()) {
                results.put(name, result.get());
            } else {
                results.put(name, null);
            }
        }

        return results;
    }
}
