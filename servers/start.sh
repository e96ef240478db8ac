#!/usr/bin/env bash
# Starts what the app talks to on this machine: PostgreSQL, the Parse server on it (port 1337) and
# the Play Store stand-in (port 8089), serving the genres of the given data file. Logs go to
# target/servers. Run once `npm ci --prefix servers` and `apt-get install postgresql`.
# Use: bash servers/start.sh [store data file]
set -euo pipefail
cd "$(dirname "$0")/.."
store_data=${1:-src/test/data/store-listings.txt}
logs=target/servers
mkdir -p "$logs"

service postgresql start > /dev/null
until runuser -u postgres -- pg_isready -q; do sleep 1; done
runuser -u postgres -- psql -qtAc "SELECT 1 FROM pg_roles WHERE rolname = 'parse'" | grep -q 1 \
    || runuser -u postgres -- psql -qc "CREATE ROLE parse LOGIN PASSWORD 'parse'"
runuser -u postgres -- psql -qtAc "SELECT 1 FROM pg_database WHERE datname = 'parse'" | grep -q 1 \
    || runuser -u postgres -- createdb -O parse parse

PARSE_SERVER_LOGS_FOLDER="$logs" nohup servers/node_modules/.bin/parse-server servers/parse-server.json < /dev/null > "$logs/parse.log" 2>&1 &
nohup node stubs/playstore.js 8089 "$store_data" < /dev/null > "$logs/playstore.log" 2>&1 &

for i in $(seq 60); do
  if curl -sf http://localhost:1337/parse/health > /dev/null \
      && curl -s -o /dev/null http://localhost:8089/store/apps/details; then
    echo "servers: Parse on 1337, store stand-in on 8089"
    exit 0
  fi
  sleep 1
done
echo "servers did not start; see $logs" >&2
exit 1
