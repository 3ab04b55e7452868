// Stand-in for the audience script that the Welredor server hands its SDK (WelredorProvider, setting
// welredor_script_url): the festival's segments as rules over the user's events, run by the SDK's RhinoEngine.
// A segment (query id) holds when the user has had at least `min` events named `name` whose properties match `where`.
// The engine calls init, update_environment, process_events and query_ids; the changed query states go to
// SDK.state_change (a JSON object by query id), errors to SDK.errors.
var QUERIES = {
    "1001": {tags: ["lineup"], name: "artist_details", where: {}, min: 2},       // opened two artists' pages
    "1002": {tags: ["planner"], name: "user_favorites_add", where: {}, min: 1},  // made a show a favourite
    "1003": {tags: ["wayfinding"], name: "screen_view", where: {feature: "Map"}, min: 1} // opened a map
};
var states = {};

function query_ids() {
    return Object.keys(QUERIES);
}

function state_of(id, count) {
    return {id: id, tags: QUERIES[id].tags, checksum: id + ":" + QUERIES[id].min, state: {count: count},
        result: {result: count >= QUERIES[id].min}, activations: {}};
}

function matches(query, event) {
    if (event.name !== query.name) {
        return false;
    }
    for (var key in query.where) {
        if (!event.properties || event.properties[key] !== query.where[key]) {
            return false;
        }
    }
    return true;
}

function count_events(ids, events, report) {
    var changed = {};
    ids.forEach(function (id) {
        var count = states[id] ? states[id].state.count : 0;
        events.forEach(function (event) {
            if (matches(QUERIES[id], event)) {
                count++;
            }
        });
        if (report || !states[id] || states[id].state.count !== count) {
            states[id] = changed[id] = state_of(id, count);
        }
    });
    if (Object.keys(changed).length > 0) {
        SDK.state_change(JSON.stringify(changed));
    }
}

// the kept query states go on from where they were; the others are counted from the event history
function init(queryStates, environment, eventHistory) {
    states = {};
    var counted = [];
    for (var id in QUERIES) {
        if (queryStates[id]) {
            states[id] = queryStates[id];
        } else {
            counted.push(id);
        }
    }
    try {
        count_events(counted, eventHistory, true);
    } catch (e) {
        SDK.errors(String(e));
    }
}

function update_environment(environment) {
}

function process_events(events) {
    try {
        count_events(query_ids(), events, false);
    } catch (e) {
        SDK.errors(String(e));
    }
}
