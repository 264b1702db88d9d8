#!/usr/bin/env bash
# Starts the program here: the backend's replacement (stubs/server) on loopback, then the app from its launcher
# intent under Robolectric, pointed at that server. Prints what the screen shows; saves target/home-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -d stubs/server/node_modules ] || npm ci --prefix stubs/server --no-audit --no-fund
mkdir -p target
PORT=0 MAIL_DIR="$PWD/target/mail" node stubs/server/server.js > target/server.out &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do grep -q '^LISTENING ' target/server.out 2>/dev/null && break; sleep 0.1; done
port=$(sed -n 's/^LISTENING //p' target/server.out)
echo "Backend on http://127.0.0.1:$port"
mvn -B -q test -Dtest=AppRun -Dlanbero.server="http://127.0.0.1:$port" -Dlanbero.demoPosts=true \
  -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -E '^(App pointed at|Started over|Language sheet|For-You|Screen|Screenshot)|ERROR|FAIL'
