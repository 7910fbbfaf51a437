#!/usr/bin/env bash
# Starts the app under Robolectric against the SQL Server stand-in and prints each screen, from the
# login to the slides. The login is user demo, password demo123.
set -euo pipefail
cd "$(dirname "$0")/.."
log=$(mktemp)
java stubs/sqlserver/SqlServerStub.java --user demo --password demo123 > "$log" 2>&1 &
stub=$!
trap 'kill $stub' EXIT
until grep -q listening "$log"; do kill -0 $stub || { cat "$log"; exit 1; }; sleep 1; done
scripts/test.sh -q -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false
