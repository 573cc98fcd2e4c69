#!/usr/bin/env bash
# The README's start command: builds the app, starts the config server stand-in on 127.0.0.1, then
# starts the app in Robolectric from its launcher and saves screenshots under target/screenshots/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
GSON=~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
java -cp "target/classes:$GSON" server.ConfigServer 18089 stubs/server/config.json &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B test -Dtest=StartTry -Dsurefire.failIfNoSpecifiedTests=false | grep -E "opened|saved|Tests run|FAIL|ERROR" || true
ls target/screenshots
