#!/usr/bin/env bash
# The start: runs the stand-in server (stubs/server.py) on 127.0.0.1 and MainActivity in the
# Robolectric host stand-in (stubs/host/AppStart.kt) pointed at it; prints the screen's texts and
# writes target/screen.png. Usage: bash stubs/start.sh [PORT]
set -euo pipefail
cd "$(dirname "$0")/.."
port=${1:-8765}
python3 stubs/server.py "$port" 2>/dev/null &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dserver="http://127.0.0.1:$port" |
    sed 's/\x1b\[[0-9;]*m//g' | grep '^screen:' || true
