#!/usr/bin/env bash
# Brings up the app's servers on this machine, each only if it is not up yet:
#  - PostgreSQL (Debian's) and the real parse-server from npm on 127.0.0.1:1337, with the classes
#    Inspiration, App_data and Events and a few rows, whose images the upload stand-in serves;
#  - the Cloudinary upload stand-in (upload-server.js) on 127.0.0.1:1338.
# The app's settings (src/main/res/values/settings.xml) point at both.
set -euo pipefail
cd "$(dirname "$0")"
root=$(cd .. && pwd)
logs=$root/target/servers
mkdir -p "$logs"
APP_ID=photoeditor CLIENT_KEY=photoeditor-client MASTER_KEY=photoeditor-master
PARSE=http://127.0.0.1:1337/parse UPLOADS=http://127.0.0.1:1338
export UPLOAD_DIR=$root/target/uploads

[ -d node_modules/parse-server ] && [ -d node_modules/busboy ] || npm ci --no-audit --no-fund >"$logs/npm.log" 2>&1

up() { curl -s -o /dev/null "$1"; }
wait_for() { for _ in $(seq 1 60); do up "$1" && return 0; sleep 0.5; done; echo "servers: $1 did not come up" >&2; exit 1; }

if ! up "$PARSE/health"; then
  pg_ctlcluster 15 main start 2>/dev/null || true
  for _ in $(seq 1 30); do pg_isready -q -h 127.0.0.1 && break; sleep 0.5; done
  su postgres -c "psql -qtAc \"SELECT 1 FROM pg_roles WHERE rolname='parse'\"" | grep -q 1 ||
    su postgres -c "psql -qc \"CREATE ROLE parse LOGIN PASSWORD 'parse'\""
  su postgres -c "psql -qtAc \"SELECT 1 FROM pg_database WHERE datname='parse'\"" | grep -q 1 ||
    su postgres -c "createdb -O parse parse"
  PARSE_SERVER_LOGS_FOLDER=$logs nohup node_modules/.bin/parse-server --appId "$APP_ID" --clientKey "$CLIENT_KEY" --masterKey "$MASTER_KEY" \
    --databaseURI postgres://parse:parse@127.0.0.1:5432/parse --port 1337 --mountPath /parse \
    --serverURL "$PARSE" --logsFolder "$logs" >"$logs/parse-server.log" 2>&1 &
fi
if ! up "$UPLOADS/"; then
  nohup node upload-server.js >"$logs/upload-server.log" 2>&1 &
fi
wait_for "$PARSE/health"
wait_for "$UPLOADS/"

# the images that the rows name
mkdir -p "$UPLOAD_DIR/samples"
for n in 1 2 3; do cp "$root/src/main/res/drawable/overlay_pic$n.png" "$UPLOAD_DIR/samples/inspiration$n.png"; done
cp "$root/src/main/res/drawable/frame_hearts1.png" "$UPLOAD_DIR/samples/holi.png"
cp "$root/src/main/res/drawable/frame_goodnight1.png" "$UPLOAD_DIR/samples/diwali.png"
for n in 1 2 3 4; do cp "$root/src/main/res/drawable/vintage_pic$n.png" "$UPLOAD_DIR/samples/event$n.png"; done

master() { curl -s -X "$1" -H "X-Parse-Application-Id: $APP_ID" -H "X-Parse-Master-Key: $MASTER_KEY" \
  -H "Content-Type: application/json" "$PARSE/$2" ${3:+-d "$3"}; }
# a class made once, and its rows put in anew: <class> <fields> <row>...
seed() {
  local class=$1 fields=$2; shift 2
  master GET "schemas/$class" | grep -q '"className"' || master POST "schemas/$class" "{\"className\":\"$class\",\"fields\":$fields}" >/dev/null
  master DELETE "purge/$class" >/dev/null
  for row in "$@"; do master POST "classes/$class" "$row" >/dev/null; done
}
S='{"type":"String"}'
seed Inspiration "{\"Url\":$S}" \
  "{\"Url\":\"$UPLOADS/samples/inspiration1.png\"}" "{\"Url\":\"$UPLOADS/samples/inspiration2.png\"}" \
  "{\"Url\":\"$UPLOADS/samples/inspiration3.png\"}"
seed App_data "{\"events_name\":$S,\"event_description\":$S,\"events_image_url\":$S}" \
  "{\"events_name\":\"Holi\",\"event_description\":\"Colours of spring\",\"events_image_url\":\"$UPLOADS/samples/holi.png\"}" \
  "{\"events_name\":\"Diwali\",\"event_description\":\"Festival of lights\",\"events_image_url\":\"$UPLOADS/samples/diwali.png\"}"
seed Events "{\"event_name\":$S,\"event_image_url\":$S,\"UserEmailId\":$S}" \
  "{\"event_name\":\"Holi\",\"event_image_url\":\"$UPLOADS/samples/event1.png\",\"UserEmailId\":\"asha@example.com\"}" \
  "{\"event_name\":\"Holi\",\"event_image_url\":\"$UPLOADS/samples/event2.png\",\"UserEmailId\":\"ravi@example.com\"}" \
  "{\"event_name\":\"Holi\",\"event_image_url\":\"$UPLOADS/samples/event3.png\",\"UserEmailId\":\"asha@example.com\"}" \
  "{\"event_name\":\"Diwali\",\"event_image_url\":\"$UPLOADS/samples/event4.png\",\"UserEmailId\":\"asha@example.com\"}"
echo "servers: parse-server on $PARSE, upload stand-in on $UPLOADS"
